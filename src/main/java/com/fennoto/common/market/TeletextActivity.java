/*
 * Shows the price detail screen for one stock: a quote table, a price view, a top and a bottom
 * toolbar, and a bottom area whose content depends on the stock type. onCreate finds the views and
 * loads colours, and must run before onResume. onResume reads the stock, an optional id list and
 * chart info from the intent extras, sets the stock-type flags, rebuilds the bottom area and
 * starts a background load. Loaded data comes back through setStockPrice, addTrade and
 * updateDepth, which update package-visible fields that the helper handler, thread and listener
 * classes share, and renderPrice fills the table. showPrevStock and showNextStock walk stockIds,
 * clearing subscriptions for the old code before each refresh.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.BrokerView;
import com.fennoto.common.common.component.BrokerSide;
import com.fennoto.common.common.component.DisplayStyle;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.TickData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;

/**
  * Price detail screen. Contains handlers for:
  * ui rendering
  * data request threads
  * event handlers for controls like ToolBar and so on
  */
public class TeletextActivity extends BaseActivity {

  /**
   * Set from NetDialogs.getScreenOrientation in onCreate. The value 2 makes onResume load history
   * instead of price data, and also changes the top weight chosen in toggleFullScreen.
   */
  private int layoutMode = 0;
  /**
   * These three flags are recomputed by updateFlags on each resume. They choose the labels
   * renderPrice writes and the content onResume puts in the bottom area.
   */
  boolean isCompositionStock = false;
  boolean isIndexStock = false;
  boolean showBrokerQueue = true;

  private TextView openingPriceView;// opening price
  private TextView highPriceView;// high price for the day
  private TextView lowPriceView;// low price for the day
  private TextView closingPriceView;// closing price for the previous day
  private TextView currentPriceView;// current price
  private TextView updownView;// up/down amount
  private TextView volumeView;// volume
  private TextView businessVolumeView;// amount of business
  private TextView bidAskSpreadView;// bid/ask spread
  private TextView peView;// price/earnings ratio

  private TextView volumeLabelView;// volume label string
  private TextView businessVolumeLabelView;// label string of business volume
  private TextView spreadLabelView;// bid/ask spread label string
  private TextView peLabelView;// PE label string
  private TextView nullLabelView;// currency label string
  private TextView nullView;// currency
  TextView timeView;// time
  private TextView qqPriceView;// qq quota

  BrokerView buyBrokerView;// broker sequence
  BrokerView sellBrokerView;// broker sequeue

  ToolBar topToolBar;// top toolbar
  private ToolBar bottomToolBar;// bottom toolbar
  private LinearLayout topContentLayout;
  private LinearLayout topRightLayout;
  /**
   * A copy of the top params taken just before expanding, so collapsing can put the old weights
   * back. It stays null until the first expand.
   */
  private LinearLayout.LayoutParams savedTopParams;
  private LinearLayout bottomContentLayout;
  private LinearLayout bottomLayout;
  private LinearLayout topLayout;
  private LinearLayout.LayoutParams savedBottomParams;

  private TableLayout leftTable;
  com.fennoto.common.common.component.StockPriceView stockPriceView;
  /**
   * Starts at 3 and is overwritten by renderPrice with the decimal places of each BaseModel it
   * shows.
   */
  int decimalPlaces = 3;
  String titleText;

  TextView hintView;
  private TableRow fillRow;
  private ImageView expandImage;

  private int screenWidth;
  private int screenHeight;


  Dialog menuDialog;
  com.fennoto.common.common.component.LoadingDialog progressDialog;
  private LinearLayout expandLayout;

  /**
   * Flipped by each toggleFullScreen and forced back to false by restoreLayout. It stays in step
   * with whether the expand image is hidden.
   */
  private boolean displayAllData = false;
  /**
   * Position of the current code in stockIds, or -1 when none has been found. At -1 showPrevStock
   * does nothing, while showNextStock moves to index 0.
   */
  private int stockIndex = -1;

  /**
   * Codes passed in the "ids" extra. Prev/next navigation only works when there are at least two.
   */
  String[] stockIds;



  // shared within package
  NewsItem stockPrice;
  OrderRecord tradeHistory;

  com.fennoto.common.market.model.StockInfo timerGraphics;
  DataService dataManager;

  /**
   * Rebuilt from scratch on every updateDepth call for that side, never merged.
   */
  com.fennoto.common.market.model.ItemList buyDepth, sellDepth;
  com.fennoto.common.market.model.ItemList auxDepth;



  /**
   * Builds the title as the name, then the formatted code in brackets, then "-" and the detail
   * title string. The name comes only from BaseModel data and is empty otherwise. With no stock at
   * all, the title is just "-" plus the detail title. The tab listener is installed again on each
   * call.
   */
  final void updateTitle() {
    titleText = "";
    if (stockPrice != null) {
      String name = "";
      if (stockPrice.data instanceof com.fennoto.common.market.model.BaseModel) {
        com.fennoto.common.market.model.BaseModel model =
            (com.fennoto.common.market.model.BaseModel) stockPrice.data;
        name = model.name;
      }
      String code = NetDialogs.formatStockCode(stockPrice.code);
      titleText = name + "[" + code + "]";
    }
    topToolBar.setTitleText(titleText + "-"
        + res.getString(MarketConfig.getResId(res, "pricedetail_title", "string")));
    topToolBar.setButtonText(MarketConfig.getResId(res, "inquiry_text", "string"));
    topToolBar.setMove(true);
    topToolBar.setmOnTabClickListener(new TeletextMenuClick(this));



  }

  /**
   * Acts only when the list holds two or more ids and the current position is above 0. clearCache
   * runs before the code changes, so the calls it makes use the outgoing code. startIndex is reset
   * to 0 for the new stock.
   */
  final void showPrevStock() {
    if (stockIds != null && stockIds.length > 1) {
      if (stockIndex > 0) {
        clearCache();
        stockPrice.startIndex = 0;
        stockPrice.code = stockIds[--stockIndex];
        refresh();
      }
    }
  }

  /**
   * Mirror of showPrevStock. It stops at the last index, so with ids {A, B} and index 1 nothing
   * happens.
   */
  final void showNextStock() {
    if (stockIds != null && stockIds.length > 1) {
      if (stockIndex < (stockIds.length - 1)) {
        clearCache();
        stockPrice.startIndex = 0;
        stockPrice.code = stockIds[++stockIndex];
        refresh();
      }
    }
  }

  /**
   * A load thread is started only when there is a code to load. Otherwise nothing will finish the
   * load, so the loading dialog is dismissed here.
   */
  private void requestPriceData() {
    dataManager = DataService.getInstance(0);
    if (stockPrice != null && stockPrice.code != null) {
      // load data
      TeletextLoadThread thread = new TeletextLoadThread(this);
      thread.start();
    } else {
      if (progressDialog != null) progressDialog.dismiss();
    }
  }

  /**
   * Runs only when MarketConfig.pushFlag is 1 and both the stock and the data service exist. It
   * calls subscribe on the current code with types 8 and 1, plus type 2 when the server is not
   * delayed. It then detaches this activity from the data service.
   */
  private void clearCache() {
    if (MarketConfig.pushFlag == 1) {
      if (stockPrice != null && dataManager != null) {
        if(!MarketConfig.delayedServer) {
        	dataManager.subscribe(stockPrice.code,  0, 2);
        }
        dataManager.subscribe(stockPrice.code,  0, 8);
        dataManager.subscribe(stockPrice.code,  0, 1);
        dataManager.activity = null;
      }
    }
  }

  /**
   * Does nothing for index and composition stocks, whose bottom area never holds broker views.
   * When the buy view already shows all data, the saved params and the normal style are restored.
   */
  final void toggleFullScreen() {
    if (!isIndexStock && !isCompositionStock) {
      if (buyBrokerView.getDisplayStyle() == DisplayStyle.DISPLAY_ALL_DATA) {
        if (savedTopParams != null) {
          topContentLayout.setLayoutParams(savedTopParams);
        }
        if (savedBottomParams != null) {
          bottomContentLayout.setLayoutParams(savedBottomParams);
        }
        buyBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);
        sellBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);

      } else {
        // getLayoutParams returns the live object that is about to be changed, so a copy is saved
        // first for the collapse path.
        LayoutParams topParams = (LayoutParams) topContentLayout.getLayoutParams();
        savedTopParams = new LayoutParams((ViewGroup.MarginLayoutParams) topParams);

        // With a screen taller than 320 px and layoutMode not 2, the top gets weight 7 against the
        // bottom's 1. For example, 480 px in mode 1 gives a 7:1 split; otherwise the top gets
        // weight 888.
        if (screenHeight > 320 && layoutMode != 2) {
          topParams.weight = 7.0F;
        } else {
          topParams.weight = 888F;
        }
        topParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        topContentLayout.setLayoutParams(topParams);

        LayoutParams bottomParams = (LayoutParams) bottomContentLayout.getLayoutParams();
        savedBottomParams = new LayoutParams((ViewGroup.MarginLayoutParams) bottomParams);
        bottomParams.weight = 1.0F;
        bottomContentLayout.setLayoutParams(bottomParams);

        buyBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_ALL_DATA);
        sellBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_ALL_DATA);
      }

      // The expand image is hidden while all broker data is shown and visible otherwise.
      // displayAllData is only flipped when that image exists.
      if (expandImage != null) {
        displayAllData = !displayAllData;
        if (displayAllData) {
          expandImage.setVisibility(View.GONE);
        } else {
          expandImage.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Called from onResume to return an expanded screen to normal. Unlike toggleFullScreen it always
   * ends with displayAllData false. It is skipped when no broker views were created.
   */
  private void restoreLayout() {
    if (buyBrokerView != null
        && buyBrokerView.getDisplayStyle() == DisplayStyle.DISPLAY_ALL_DATA) {

      if (savedTopParams != null) {
        topContentLayout.setLayoutParams(savedTopParams);
      }
      if (savedBottomParams != null) {
        bottomContentLayout.setLayoutParams(savedBottomParams);
      }
      buyBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);
      sellBrokerView.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);
      displayAllData = false;
      if (expandImage != null) {
        expandImage.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * For ChartConfig data, a market status string picked from cfg.surplus comes first, followed by
   * a tab. A surplus above 1000000 is divided by 100 once, so 2000000 is looked up as 20000. The
   * time is the current clock minus MarketConfig.timeOffset, formatted in the GMT zone with the
   * pattern shown, and "EST" is appended.
   */
  final String buildTimestampText() {
    String retVal = "";
    if (stockPrice.data instanceof com.fennoto.common.market.model.ChartConfig) {
      com.fennoto.common.market.model.ChartConfig cfg = (com.fennoto.common.market.model.ChartConfig) stockPrice.data;
      double marketStatus = cfg.surplus;
      if (marketStatus > 1000000) {
        marketStatus /= 100;
      }
      int resId =
          NumberUtils.getMarketStatusResId(res, marketStatus);
      retVal = res.getString(resId) + "\t";
    }
    Locale chineseLocale = Locale.SIMPLIFIED_CHINESE;
    SimpleDateFormat format = new SimpleDateFormat("", chineseLocale);
    TimeZone gmtZone = TimeZone.getTimeZone("GMT");
    format.setTimeZone(gmtZone);
    format.applyPattern("yyyy-MM-dd HH:mm ");
    // DateFormat.format accepts a Number and reads it as milliseconds, so the double value formats
    // directly.
    double marketTime = System.currentTimeMillis() - MarketConfig.timeOffset;
    String c =
        format.format(marketTime) + "EST";
    return retVal + c;
  }

  /**
   * Picks the trend colour by sign: index 0 for a positive value, 1 for a negative one and 2 for
   * zero. It colours the change figure.
   */
  private int getSignColor(double price) {
    int color;
    if (price > 0.0D) {
      color = MarketConfig.getTrendColor(res, MarketConfig.colorScheme, 0);
    } else if (price < 0.0D) {
      color = MarketConfig.getTrendColor(res, MarketConfig.colorScheme, 1);
    } else {
      color = MarketConfig.getTrendColor(res, MarketConfig.colorScheme, 2);
    }

    return color;
  }

  /**
   * Returns an up arrow when price is above ref, a down arrow when below, and an empty string when
   * they are equal.
   */
  private String getTrendArrow(double price, double ref) {
    String trend = "";
    if (price > ref) {
      trend = "\u2191";
    } else if (price < ref) {
      trend = "\u2193";
    }
    return trend;
  }

  /**
   * All three flags are reset first, so values from a previous stock never carry over. A null
   * stock leaves the defaults: not composition, not index, broker queue shown.
   */
  private void updateFlags(NewsItem stock) {
    isCompositionStock = false;
    isIndexStock = false;
    showBrokerQueue = true;
    if (stock != null) {
      if (stock.data != null) {
        if (stock.data instanceof com.fennoto.common.market.model.PositionInfo) {
          isCompositionStock = true;
        } else {
          isCompositionStock = false;
        }
      }
      // The comparison is called on the list entry, so a null stock code simply fails to match
      // here.
      for (int i = 0; i < IndexList.fcIndexCodes.length; i++) {
        if (IndexList.fcIndexCodes[i].equals(stock.code)) {
          isIndexStock = true;
          break;
        }
      }

      // The broker queue stays enabled only for codes starting with "E" or a null code. "E123"
      // keeps it, "N123" turns it off.
      if (stock.code != null && !stock.code.startsWith("E")) {
        showBrokerQueue = false;
      }
    }
  }

  /**
   * Fills the price fields only for BaseModel data. Each price is blanked when it is not positive.
   * Colours compare each price with the previous close through getCompareColor.
   */
  void renderPrice(NewsItem stockPrice) {
    if (stockPrice != null) {
      if (stockPrice.data instanceof com.fennoto.common.market.model.BaseModel) {
        com.fennoto.common.market.model.BaseModel realtime =
            (com.fennoto.common.market.model.BaseModel) stockPrice.data;
        decimalPlaces = realtime.decimalPlaces;
        int color;
        String stockText;
        // open price
        color = getCompareColor(realtime.openPrice, realtime.closePrice);
        if (realtime.openPrice > 0) {
          openingPriceView.setTextColor(color);
          stockText =
              NumberUtils.formatDecimal(realtime.openPrice, realtime.decimalPlaces);
          openingPriceView.setText(stockText);
        } else {
          openingPriceView.setText("");
        }

        // high price
        if (realtime.highPrice > 0) {
          color = getCompareColor(realtime.highPrice, realtime.closePrice);
          highPriceView.setTextColor(color);
          stockText =
              NumberUtils.formatDecimal(realtime.highPrice, realtime.decimalPlaces);
          highPriceView.setText(stockText);
        } else {
          highPriceView.setText("");
        }

        // low price
        if (realtime.lowPrice > 0) {
          color = getCompareColor(realtime.lowPrice, realtime.closePrice);
          lowPriceView.setTextColor(color);
          stockText =
              NumberUtils.formatDecimal(realtime.lowPrice, realtime.decimalPlaces);
          lowPriceView.setText(stockText);
        } else {
          lowPriceView.setText("");
        }

        // closing price
        if (realtime.closePrice > 0) {
          stockText =
              NumberUtils.formatDecimal(realtime.closePrice, realtime.decimalPlaces);
          closingPriceView.setText(stockText);
        } else {
          closingPriceView.setText("");
        }

        // current price
        if (realtime.lastPrice > 0) {
          // The trend colour becomes the background. The text becomes priceGreenColor when that
          // background equals the green resource or the unchanged colour, priceRedColor when it
          // equals the red resource, and white for any other colour.
          color = getCompareColor(realtime.lastPrice, realtime.closePrice);
          currentPriceView.setBackgroundColor(color);
          int fc = Color.WHITE;
          if (color == res.getColor(MarketConfig.getResId(res, "green", "color"))
              || color == unchangedColor) {
            fc = priceGreenColor;
          } else if (color == res.getColor(MarketConfig.getResId(res, "red", "color"))) {
            fc = priceRedColor;
          }
          currentPriceView.setTextColor(fc);
          String trend = getTrendArrow(realtime.lastPrice, realtime.closePrice);
          stockText =
              NumberUtils.formatDecimal(realtime.lastPrice, realtime.decimalPlaces);
          currentPriceView.setText(trend + " " + stockText);
        } else {
          currentPriceView.setBackgroundColor(Color.BLACK);
          currentPriceView.setText("");
        }

        // updown
        if (realtime.lastPrice > 0 && realtime.closePrice > 0) {
          double updown = MarketMath.getChange(realtime.lastPrice, realtime.closePrice);
          int bColor = getSignColor(updown);
          String changePercentage = MarketMath.formatChangePercent(realtime.lastPrice, realtime.closePrice, 2);
          String change =
              NumberUtils.formatDecimal(updown, realtime.decimalPlaces);
          updownView.setTextColor(bColor);
          updownView.setText(change + " " + changePercentage);
        } else {
          updownView.setText("");
        }

        // update volume
        volumeView.setText(
            NumberUtils.formatVolume(realtime.volume, MarketConfig.volumeUnit, true));

        // update labels according to stock type
        if (isCompositionStock) {
          volumeLabelView.setText(res.getString(MarketConfig.getResId(res,
              "teletext_composition", "string")));
        } else if (isIndexStock) {
          volumeLabelView.setText(res.getString(MarketConfig.getResId(res,
              "teletext_spread", "string")));
        }

        // amount
        if (realtime.amount > 0) {
          businessVolumeView.setText(NumberUtils.formatVolume(
              realtime.amount, MarketConfig.volumeUnit, true));

          if (isIndexStock) {
            businessVolumeLabelView.setText(res.getString(MarketConfig.getResId(res,
                "teletext_unbalanced", "string")));
          }
        } else {
          businessVolumeView.setText("");
        }

        // Composition and index stocks show no spread, and on a delayed server a composition stock
        // also loses its filler row.
        if (isCompositionStock || isIndexStock) {
          spreadLabelView.setText("");
          if (isCompositionStock) {
        	if (MarketConfig.delayedServer) {
              leftTable.removeView(fillRow);
        	}
          }
        } else {// bid/ask seperator
          if (realtime.lastPrice > 0) {
            // For an opaque colour the hex string has eight digits including alpha, and
            // substring(2) drops the alpha. For example 0xFF00FF00 gives "ff00ff00" and then
            // "#00ff00".
            String changeColor = "#" + Integer.toHexString(buyColor).substring(2);
            String fallColor = "#" + Integer.toHexString(sellColor).substring(2);
            StringBuilder builder = new StringBuilder();
            builder.append("<font color='");
            builder.append(changeColor);
            builder.append("'>");
            // The inclusive tick price appears in the buy colour and the plain tick price in the
            // sell colour, with a white " /" between them. Html.fromHtml renders the font tags.
            String itemValue = NumberUtils.formatDecimal(
                MarketMath.getPriceTickInclusive(realtime.lastPrice), realtime.decimalPlaces);
            builder.append(itemValue);
            builder.append("</font><font color='#FFFFFF'> /</font><font color='");
            builder.append(fallColor);
            builder.append("'>");
            String value = NumberUtils.formatDecimal(
                MarketMath.getPriceTick(realtime.lastPrice), realtime.decimalPlaces);
            builder.append(value);
            builder.append("</font>");
            bidAskSpreadView.setText(Html.fromHtml(builder.toString()));
          } else {
            bidAskSpreadView.setText("");
          }
        }
      }
      // PE is written only for ChartConfig data, using that model's own decimal places.
      if (stockPrice.data instanceof com.fennoto.common.market.model.ChartConfig) {
        com.fennoto.common.market.model.ChartConfig timeShareData =
            (com.fennoto.common.market.model.ChartConfig) stockPrice.data;
        peView.setText(NumberUtils.formatDecimal(
            timeShareData.peRatio, timeShareData.decimalPlaces));
      }

      // Runs after the PE step, so composition and index stocks always end with a blank PE and
      // label.
      if (isCompositionStock || isIndexStock) {
        peView.setText("");
        peLabelView.setText("");
      }
    }

  }

  /**
   * Needs a non-null stockPrice, since its code becomes the request title. The request asks for
   * page 1 with a page size of 200. A KLineLoadThread starts only while dataManager.pendingData is
   * null; otherwise the dialog just shown is dismissed again.
   */
  final void requestHistory(boolean forKline) {
    dataManager = DataService.getInstance(0);
    if (progressDialog != null) {
      progressDialog.show();
    }
    com.fennoto.common.market.model.DetailResult result = new com.fennoto.common.market.model.DetailResult();
    result.title = stockPrice.code;
    result.total = 3;
    result.page = 1;
    result.pageSize = 200;
    result.flag = 0;
    if (dataManager.pendingData == null) {
      // background thread
      KLineLoadThread thread = new KLineLoadThread(this, result, forKline);
      thread.start();
    } else {
      if (progressDialog != null) progressDialog.dismiss();
    }
  }


  /**
   * Adds seven tabs in this fixed order, each with a label string and two drawables. The shared
   * click listener is then attached.
   */
  protected void addBottomTabs() {
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_choice", "string"),
        MarketConfig.getResId(res, "menu_zixuan1", "drawable"),
        MarketConfig.getResId(res, "menu_zixuan2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_trend", "string"),
        MarketConfig.getResId(res, "menu_fenshi1", "drawable"),
        MarketConfig.getResId(res, "menu_fenshi2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_detail", "string"),
        MarketConfig.getResId(res, "menu_mingxi1", "drawable"),
        MarketConfig.getResId(res, "menu_mingxi2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "teletext_price_style", "string"),
        MarketConfig.getResId(res, "menu_fengge1", "drawable"),
        MarketConfig.getResId(res, "menu_fengge2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_refresh", "string"),
        MarketConfig.getResId(res, "menu_shuanxin1", "drawable"),
        MarketConfig.getResId(res, "menu_shuanxin2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_more", "string"),
        MarketConfig.getResId(res, "menu_caidan1", "drawable"),
        MarketConfig.getResId(res, "menu_caidan2", "drawable")));
    bottomToolBar.addTab(new com.fennoto.common.common.component.MenuItem2(
        MarketConfig.getResId(res, "bottom_back", "string"),
        MarketConfig.getResId(res, "menu_fanhui1", "drawable"),
        MarketConfig.getResId(res, "menu_fanhui2", "drawable")));
    bottomToolBar.setmOnTabClickListener(new TeletextBottomClick(this));

  }

  /**
   * Buy and sell appear only when trading is enabled, and the last item appears only on a delayed
   * server. Item positions therefore shift with these two flags.
   */
  protected Dialog createMenuDialog() {
    List<com.fennoto.common.common.component.MenuItem2> menuList =
        new ArrayList<com.fennoto.common.common.component.MenuItem2>();

    if (MarketConfig.tradeEnabled) {
      menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res, "menu_buy",
          "string"), MarketConfig.getResId(res, "menu_mairu", "drawable"),
          -1));
      menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
          "menu_sell", "string"), MarketConfig.getResId(res, "menu_maichu",
          "drawable"), -1));
    }
    menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
        "menu_kline", "string"), MarketConfig.getResId(res, "menu_kxian", "drawable"),
        -1));
    menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res, "menu_add",
        "string"), MarketConfig.getResId(res, "menu_tianjia", "drawable"),
        -1));

    menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
        "stock_news", "string"), MarketConfig.getResId(res, "menu_xinxidilei",
        "drawable"), -1));
    menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
        "system_label", "string"), MarketConfig.getResId(res, "menu_xitong",
        "drawable"), -1));

    menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
        "menu_stock", "string"), MarketConfig.getResId(res, "menu_geguziliao",
        "drawable"), -1));

    if(MarketConfig.delayedServer) {
      menuList.add(new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResId(res,
          "menu_qq_price", "string"), MarketConfig.getResId(res, 
          "menu_qq_price", "drawable"), -1));
    	
    }
    
    com.fennoto.common.common.component.MenuDialog builder;
    builder = new com.fennoto.common.common.component.MenuDialog(this, menuList, new TeletextTradeClick(this));
    return builder.buildDialog();
  }

  /**
   * Adds the current code to the user's choices and always reports success. It needs a non-null
   * stockPrice.
   */
  protected boolean openStockInfo() {
    NetDialogs.addUserChoice(this, stockPrice.code);
    return true;
  }

  /**
    * Reloads the price data of the current stock.
    */
  public void refresh() {
	
    // Shows the loading dialog and hides the hint. It then clears the old subscriptions before
    // starting a new load. The ad image follows the current code or is hidden when there is no
    // stock.
    if (progressDialog != null) progressDialog.show();
    if (hintView != null) hintView.setVisibility(View.GONE);
    clearCache();
    requestPriceData();
    if (stockPrice != null) {
      updateAdImageView(stockPrice.code );
    } else {
      ImageView adImageView = getAdImageView();
      if (adImageView != null) {
        adImageView.setVisibility(View.GONE);
      }
    }
  }

  public NewsItem getStockPrice() {
    return stockPrice;
  }

  public OrderRecord getTradeHistory() {
    return tradeHistory;
  }

  /**
   * Returns the unchanged colour when the two prices are equal or cannot be ordered, such as with
   * NaN. Otherwise it returns trend colour 0 for above and 1 for below.
   */
  public int getCompareColor(double price, double refPrice) {
    int color = unchangedColor;
    if (price > refPrice) {
      color = MarketConfig.getTrendColor(res, MarketConfig.colorScheme, 0);
    } else if (price < refPrice) {
      color = MarketConfig.getTrendColor(res, MarketConfig.colorScheme, 1);
    }
    return color;
  }

  /**
   * Keeps a rolling window of recent fills. The cap is 3, or for PositionInfo data 4 on a delayed
   * server and 10 otherwise. When the list holds exactly the cap, for example 3, one oldest entry
   * is removed before the add, so it stays at 3. It needs a non-null stockPrice.
   */
  public void addTrade(TickData trade) {
    if (tradeHistory != null && trade != null) {
      int maxRecords = 3;
      if (stockPrice.data instanceof com.fennoto.common.market.model.PositionInfo) {
    	if (MarketConfig.delayedServer) {	
          maxRecords = 4;
    	} else {
    	  maxRecords = 10;
    	}
      }
      if (tradeHistory.fills.size() >= maxRecords) {
        for (int i = 0; i < tradeHistory.fills.size() - maxRecords + 1; i++) {
          tradeHistory.fills.remove(0);
        }
      }
      tradeHistory.fills.add(trade);
      stockPriceView.updateTrade(tradeHistory);
    }
  }

  /**
    * Stores the stock price data and notifies the update handler.
    * 
    * @param stockPrice
    */
  public void setStockPrice(NewsItem stockPrice) {
    // A null update is ignored, so the last shown data stays. Otherwise it stores the data, posts
    // message 1 to stockUpdateHandler and hands the data to the price view.
    if (stockPrice != null) {
      this.stockPrice = stockPrice;
      this.stockUpdateHandler.sendEmptyMessage(1);
      stockPriceView.setStockPrice(stockPrice);
    }
  }

  /**
   * Builds a fresh list from the given ids and passes it to requestUnsubscription with false. The
   * matching broker view is refreshed only when the list holds exactly 40 items. The view may be
   * null when onResume did not create broker views.
   */
  public void updateDepth(int[] buyOrSell, boolean isBuyDepth) {
    if (isBuyDepth) {
      buyDepth = new com.fennoto.common.market.model.ItemList();
      buyDepth.addIds(buyOrSell);
      dataManager.requestUnsubscription(buyDepth, false);

      if (buyDepth.items.size() == 40) {
        if (buyBrokerView != null) {
          buyBrokerView.refreshBrokerList(buyDepth);
        }
      }
    } else {
      sellDepth = new com.fennoto.common.market.model.ItemList();
      sellDepth.addIds(buyOrSell);
      dataManager.requestUnsubscription(sellDepth, false);
      if (sellDepth.items.size() == 40) {
        if (sellBrokerView != null) {
          sellBrokerView.refreshBrokerList(sellDepth);
        }
      }
    }
  }

  // Handler
  Handler stockUpdateHandler = new TeletextHandler(this);

  Handler depthHandler = new TeletextTimeHandler(this);
  /**
   * Created in onResume only for the timestamp bottom area and cancelled in onPause. Timer(true)
   * runs on a daemon thread.
   */
  private Timer refreshTimer;

  /**
   * Filled by loadColorResources. renderPrice and getCompareColor read them, and the broker
   * backgrounds use the last two.
   */
  private int buyColor, sellColor, unchangedColor, priceRedColor, priceGreenColor,
      buyBrokerBgColor, sellBrokerBgColor;

  Resources res;
   
  /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: res and MarketConfig.init must come before any getResId lookup.
    // setContentView must come before every findViewById. The screen size is stored for
    // toggleFullScreen.
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    res = getResources();
    // load configuration
    MarketConfig.init(res);
    layoutMode = NetDialogs.getScreenOrientation(this);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenWidth = metrics.widthPixels;// screen resolution
    screenHeight = metrics.heightPixels;// screen resolution


    setContentView(MarketConfig.getResId(res, "market_teletext", "layout"));
    // top content area
    topContentLayout =
        (LinearLayout) findViewById(
            MarketConfig.getResId(res, "Content_Top_LinearLayout", "id"));
    topRightLayout =
        (LinearLayout) findViewById(
            MarketConfig.getResId(res, "Content_TopRight_LinearLayout", "id"));

    // price info view
    stockPriceView = new com.fennoto.common.common.component.StockPriceView(this);
    LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    stockPriceView.setLayoutParams(params);
    topRightLayout.addView(stockPriceView);
    // quotes area
    leftTable =
        (TableLayout) findViewById(MarketConfig.getResId(res, "topleft", "id"));

    openingPriceView =
        (TextView) this
            .findViewById(MarketConfig.getResId(res, "teletext_opening_price", "id"));

    highPriceView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_high_price",
            "id"));

    lowPriceView =
        (TextView) this
            .findViewById(MarketConfig.getResId(res, "teletext_low_price", "id"));

    closingPriceView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_closing_price",
            "id"));

    currentPriceView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_current_price",
            "id"));

    updownView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_updown", "id"));

    volumeView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_volume", "id"));

    businessVolumeView =
        (TextView) this.findViewById(MarketConfig.getResId(res,
            "teletext_business_volume", "id"));

    bidAskSpreadView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_bid_ask_spread",
            "id"));

    peView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_pe", "id"));

    volumeLabelView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_label_volume",
            "id"));

    businessVolumeLabelView =
        (TextView) this.findViewById(MarketConfig.getResId(res,
            "teletext_label_business_volume", "id"));

    spreadLabelView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_label_spread",
            "id"));

    peLabelView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_label_pe", "id"));

    nullLabelView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_label_null",
            "id"));

    nullView =
        (TextView) this.findViewById(MarketConfig.getResId(res, "teletext_null", "id"));

    fillRow = (TableRow)this.findViewById(MarketConfig.getResId(res, "teletext_row_fill", "id")); 
                 
    // bottom content area
    bottomContentLayout =
        (LinearLayout) findViewById(MarketConfig.getResId(res, "Content_bottom_LinearLayout", "id"));

    bottomLayout =
        (LinearLayout) findViewById(MarketConfig.getResId(res, "Bottom_LinearLayout", "id"));
    // The bottom toolbar is built with type 1 and the top one with type 0. Both fill their holder
    // layouts.
    bottomToolBar = new ToolBar(this, 1, null);
    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    bottomToolBar.setLayoutParams(params);
    bottomLayout.addView(bottomToolBar);

    topLayout =
        (LinearLayout) findViewById(MarketConfig.getResId(res, "Top_LinearLayout", "id"));
    topToolBar = new ToolBar(this, 0, null);
    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    topToolBar.setLayoutParams(params);
    topLayout.addView(topToolBar);

    // Colours must be loaded before onResume builds broker views and before renderPrice runs.
    loadColorResources();
    addBottomTabs();

    // Registers with the base class before the loading dialog is created, which needs the progress
    // message string.
    super.registerActivity(this);
    progressDialog =
        new com.fennoto.common.common.component.LoadingDialog(this, res.getString(MarketConfig.getResId(res, "progress_msg",
            "string")));

    loadColorResources();

  }

  /**
   * Needs res to be set. Every colour comes from a resource looked up by name through
   * MarketConfig.
   */
  private void loadColorResources() {
    buyColor = res.getColor(MarketConfig.getResId(res, "teletext_buy", "color"));
    sellColor = res.getColor(MarketConfig.getResId(res, "teletext_sell", "color"));
    unchangedColor =
        res.getColor(
            MarketConfig.getResId(res, "teletext_price_unchanged", "color"));


    priceRedColor =
        res.getColor(MarketConfig.getResId(res, "teletext_price_redbg_fg",
            "color"));
    priceGreenColor =
        res.getColor(
            MarketConfig.getResId(res, "teletext_price_greenbg_fg", "color"));
    buyBrokerBgColor =
        res.getColor(MarketConfig.getResId(res, "teletext_buy_brokersview_bg",
            "color"));
    sellBrokerBgColor =
        res.getColor(
            MarketConfig.getResId(res, "teletext_sell_brokersview_bg", "color"));
  }

  /**
   * Creates the expand button only once and later calls do nothing. The top padding uses measured
   * heights, so it should run after layout. With a price view of 200, a toolbar of 40 and an image
   * of 30, the padding is 200 + 40 - 20 - 5 = 215.
   */
  final void addExpandButton() {
    if (expandLayout == null) {
      expandLayout = new LinearLayout(this);
      expandImage = new ImageView(this);
      Bitmap map =
          BitmapFactory.decodeResource(this.getResources(), MarketConfig.getResId(
              res, "control_up_expand", "drawable"));
      int imgHeight = map.getHeight();
      expandImage.setImageBitmap(map);
      expandImage.setOnClickListener(new TeletextClick(this));
      expandImage.setImageBitmap(map);

      int paddingLeft = 5;
      int paddingTop =
          stockPriceView.getMeasuredHeight() + topToolBar.getMeasuredHeight() - imgHeight * 2 / 3
              - 5;

      expandLayout.addView(expandImage);
      expandLayout.setPadding(paddingLeft, paddingTop, 0, 0);
      LayoutParams params =
          new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);

      expandLayout.setLayoutParams(params);
      this.addContentView(expandLayout, params);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // base menu
    menu.add("menu");
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    // Both dialogs are dismissed and dropped so they do not stay attached after the activity ends.
    if (menuDialog != null) {
      menuDialog.dismiss();
      menuDialog = null;
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    super.onDestroy();
  }

  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    // Returning false keeps the system menu closed, so only the custom dialog appears.
    if (menuDialog != null) {
      menuDialog.show();
    }
    return false;
  }

  @Override
  protected void onPause() {
    // The timestamp timer stops and subscriptions are cleared while the screen is hidden. onResume
    // sets both up again.
    if (refreshTimer != null) refreshTimer.cancel();
    this.clearCache();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // The menu is rebuilt on each resume, so it follows the current trade and delayed-server
    // flags.
    menuDialog = createMenuDialog();
    if (hintView != null) hintView.setVisibility(View.GONE);
    // initialize
    restoreLayout();
    // Reads from getExtras, so the intent must carry extras. Missing chart info is replaced with
    // an empty StockInfo.
    timerGraphics = (com.fennoto.common.market.model.StockInfo) this.getIntent().getExtras()
        .getSerializable("timergraphics");
    if (timerGraphics == null) {
      timerGraphics = new com.fennoto.common.market.model.StockInfo();
    }
    this.stockPrice =
        (NewsItem) this.getIntent().getExtras().getSerializable("stockprice");
    boolean needDelayedUpdate = false;
    // A non-null stock must have a non-empty code here. Codes starting with 'N' show a USD
    // currency line and, for regular stocks, the timestamp bottom area.
    if (stockPrice != null && 'N' == stockPrice.code.charAt(0)) {
      // The int overload of setText treats the id as a string resource.
      this.nullLabelView.setText(MarketConfig.getResId(res, "teletext_currency",
          "string"));
      this.nullView.setText("USD");
      needDelayedUpdate = true;
    } else {
      this.nullLabelView.setText("");
      this.nullView.setText("");
    }
    // from quote
    stockIds = this.getIntent().getExtras().getStringArray("ids");
    // When the code is not in the list, stockIndex keeps its current value.
    if (stockIds != null && stockPrice != null) {
      for (int i = 0; i < stockIds.length; i++) {
        String id = stockIds[i];
        if (id.equals(stockPrice.code)) {
          stockIndex = i;
          break;
        }
      }
    }
    // Flags must be set before the title and bottom area are built, because both depend on them.
    updateFlags(stockPrice);
    if (stockPrice != null) {
      NetDialogs.addSymbol(stockPrice.code);
    }
    updateTitle();

    // Orientation mode 2 only requests history and skips the price load and the bottom area
    // rebuild.
    if (layoutMode == 2) {
      requestHistory(true);
    } else {
      if (progressDialog != null) {
        progressDialog.setMessage(res.getString(MarketConfig
            .getResId(res, "progress_msg", "string")));
      } else {
        progressDialog =
            new com.fennoto.common.common.component.LoadingDialog(this, res.getString(MarketConfig
                .getResId(res, "progress_msg", "string")));
      }
      progressDialog.show();
      // The bottom area is rebuilt on each resume. The touch listener is removed first and
      // attached again only when broker views are added.
      bottomContentLayout.removeAllViews();
      bottomContentLayout.setOnTouchListener(null);
    
      if (stockPrice != null && stockPrice.data != null) {
        // Four possible contents follow: the timestamp for regular 'N' stocks, broker queues for
        // regular stocks on a live server whose queue flag is set, a black filler for the other
        // stocks on a live server, and a delay tip view on a delayed server.
        if (!isCompositionStock && !isIndexStock && needDelayedUpdate) {
          LayoutParams params =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                  ViewGroup.LayoutParams.FILL_PARENT);
          timeView = new TextView(this);
          timeView.setText(buildTimestampText());
          timeView.setBackgroundColor(Color.BLACK);
          timeView.setGravity(Gravity.CENTER);
          bottomContentLayout.addView(timeView, params);
          // refresh the timestamp every 30 seconds
          if (refreshTimer != null) refreshTimer.cancel();
          refreshTimer = new Timer(true);
          refreshTimer.schedule(new TeletextRefreshTask(this), 30000L, 30000);
        } else if(!MarketConfig.delayedServer) {
          if (!isCompositionStock && !isIndexStock && showBrokerQueue) {
            // broker sequence views
            buyBrokerView = new BrokerView(this, BrokerSide.BUY);
            sellBrokerView = new BrokerView(this, BrokerSide.SELL);
            buyBrokerView.setBackgroundColor(buyBrokerBgColor);
            sellBrokerView.setBackgroundColor(sellBrokerBgColor);
            // Weight 1 on each side splits the area evenly. The 1 px margins leave a thin gap
            // between the buy and sell views.
            LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                    1.0F);
            params.rightMargin = 1;
            LayoutParams params2 =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                    1.0F);
            params2.leftMargin = 1;
            bottomContentLayout.addView(buyBrokerView, params);
            bottomContentLayout.addView(sellBrokerView, params2);
            bottomContentLayout
                .setOnTouchListener(new DisplayToggleTouchListener(this));
          } else {
            TextView text = new TextView(this);
            text.setBackgroundColor(Color.BLACK);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);     
            bottomContentLayout.addView(text, params);
          }
        } else {
          qqPriceView =new TeletextDelayTipView(this, this);
          qqPriceView.setBackgroundColor(Color.BLACK);
          LinearLayout.LayoutParams params =
              new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
          bottomContentLayout.addView(qqPriceView, params);
        }
        // Starts the price load once the bottom area is in place, since data handling may write
        // into those views.
        requestPriceData();
      } else {
        // Without stock data there is nothing to load, so a black placeholder fills the area and
        // the dialog is dismissed.
        TextView chartView = new TextView(this);
        chartView.setBackgroundColor(Color.BLACK);
        LinearLayout.LayoutParams chartParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        bottomContentLayout.addView(chartView, chartParams);
        if (progressDialog != null) progressDialog.dismiss();
      }

      if (stockPrice != null) {
        updateAdImageView(stockPrice.code);
      } else {
        ImageView adImageView = getAdImageView();
        if (adImageView != null) {
          adImageView.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  protected void onAfterInit() {
    // Delegates to refresh, which shows the dialog, clears subscriptions and starts a new price
    // load.
    refresh();
  }
}
