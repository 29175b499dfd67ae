/*
 * An Android activity that shows the price detail screen for one quote and lets the user step
 * through a list of codes. On each resume it reads the code list, the quote object and the
 * time-series data from the intent extras, then rebuilds the layout, the title toolbar, the text
 * metrics, the bottom toolbar and its menu dialog and the two drawing views. It also starts a
 * 30-second refresh timer, which onPause cancels. loadStockData, loadIndexData and
 * prepareTimeGraphData copy the quote and its points into package-visible fields and parallel
 * arrays; the views are constructed with this activity. The prev/next methods change the code on
 * the shared quote object in place, send a new quote request and hand the old code to a background
 * task.
 */
package com.fennoto.common.market;

import android.view.Window;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.PositionInfo;
import com.fennoto.common.market.model.PriceRange;
import com.fennoto.common.market.model.StockInfo;

import java.util.ArrayList;
import java.util.Timer;

/**
 * onCreate only sets the window feature and builds the progress dialog, so everything else,
 * including the views and the timer, is built again on every onResume.
 */
public class PriceDetail extends BaseActivity {
	Dialog menuDialog;

	private SqlHelper dataStore = null;
	/**
	 * Stays -1 until onResume finds the current code in stockIds. If the code is missing,
	 * switchToNextStock still works: with 3 ids, -1 < 2, so it moves to index 0.
	 */
	private int currentIndex = -1;
	/**
	 * These parallel arrays are all sized to timerGraphics.points.size() by prepareTimeGraphData,
	 * and index k of each refers to the same point.
	 */
	private String[] timeLabels = null;

	int dataCount = 0;
	private double[] priceArray = null;
	private double[] volumeArray = null;
	private int[] countArray = null;
	private double[] amountArray = null;
	double[] averagePriceArray = null;
	CharSequence[] saleDetailLabels;
	CharSequence[] buyDetailLabels;
	int marketKind;

	double baseValue = 0;
	/**
	 * loadStockData and loadIndexData overwrite these. changeValue is filled from the data's
	 * openPrice in both.
	 */
	double highPrice = 0, lowPrice = Double.MAX_VALUE, changeValue = 0,
			lastPrice = 0;
	/**
	 * prepareTimeGraphData resets minVolume on each call, but it only ever raises maxVolume.
	 */
	private double maxVolume = 0;
	private double minVolume = Double.MAX_VALUE;
	double totalVolume = 0;
	double totalAmount = 0;
	/**
	 * Ten order-book levels per side, where level n is stored at index n-1. Only loadStockData
	 * fills them; loadIndexData leaves them as they were.
	 */
	double[] bidPrices = new double[10];
	double[] bidVolumes = new double[10];
	double[] askPrices = new double[10];
	double[] askVolumes = new double[10];
	double[] bidCounts = new double[10];
	double[] askCounts = new double[10];
	/**
	 * Set only by loadStockData.
	 */
	double upperLimit = 0;
	double lowerLimit = 0;
	/**
	 * Holds the change rate formatted to 2 decimals, while priceText holds the signed difference
	 * at the current precision.
	 */
	String dateText = "";
	String priceText = "";
	/**
	 * Taken from the data's baseValue, whereas baseValue itself holds the closePrice.
	 */
	double previousClose;
	/**
	 * Filled only by loadIndexData, from the PositionInfo rows (A), pos (B) and cols (C).
	 */
	int volumeA;
	int volumeB;
	int volumeC;
	/**
	 * Taken from the chart data's peRatio field.
	 */
	double closePrice;

	/**
	 * Comes from the "ids" extra, and its order defines what the prev/next navigation steps
	 * through.
	 */
	String[] stockIds;
	/**
	 * A single request object that is reused. The switch methods rewrite its code, time, kind and
	 * status before passing it to quoteRequester again.
	 */
	NewsItem stockPrice;
	ProgressDialog progressDialog;

	private Timer refreshTimer;
	DetailResult detailRequest;
	DataService quoteRequester;
	/**
	 * Set by requestDetailData. While it is non-null, both switch methods return without doing
	 * anything.
	 */
	Handler requestHandler;

	Handler firstHandler;
	boolean autoRefreshing;
	/**
	 * Default digit count, replaced by decimalPlaces once a quote is loaded.
	 */
	int precision = 3;

	int screenWidth = 0;
	int pageWidth;
	int pageHeight;

	Paint textPaint;
	int digitWidth;
	int halfDigitWidth;
	int textHeight = 0;
	/**
	 * Computed in onResume as textHeight plus half a digit width.
	 */
	int rowHeight;
	float textSize = 0f;
	int lineSpacing;
	boolean loaded = false;
	StockInfo timerGraphics;
	PriceDetailView priceView;
	PriceDetailView2 switchMenu;
	LinearLayout priceLayout;
	LinearLayout switchMenuLayout;
	Resources resources18;

	Handler detailHandler = new InvalidateHandler(this);
	String titleText;

	String stockName;

	final String getFormattedCode() {
		return NetDialogs.formatStockCode(stockPrice.code);
	}

	/**
	 * Type codes 15064 and 15007 carry a ChartConfig and 15008 carries a PositionInfo. The name is
	 * cached as "decimalPlaces|name", for example "3|Name", but only for codes that are not in
	 * MarketConfig.symbols.
	 */
	final void refreshTitleBar() {
		if ((stockPrice.dataType == 15064)
				|| (stockPrice.dataType == 15007)) {
			ChartConfig chartStock = (ChartConfig) stockPrice.data;
			this.stockName = chartStock.name;
			this.titleText = (this.stockName + "[" + getFormattedCode() + "]");
			if (!MarketConfig.symbols.contains(this.stockPrice.code)) {
				MarketConfig.nameMap.put(this.stockPrice.code, chartStock.decimalPlaces + "|" + this.stockName);
			}
		} else {
			if (this.stockPrice.dataType == 15008) {
				PositionInfo positionStock = (PositionInfo) this.stockPrice.data;
				this.stockName = positionStock.name;
				this.titleText = (this.stockName + "[" + getFormattedCode() + "]");
				if (!MarketConfig.symbols.contains(this.stockPrice.code)) {
					MarketConfig.nameMap.put(this.stockPrice.code, positionStock.decimalPlaces + "|"
									+ this.stockName);
				}
			}
		}
		// With any other type code, titleText keeps the value from an earlier call. When it is
		// null or blank, the title becomes just "[code]" and stockName becomes empty.
		if ((titleText == null) || ("".equals(titleText.trim()))) {
		    this.stockName = "";
			this.titleText = ("[" + getFormattedCode() + "]");
		}
		LinearLayout linearTop = (LinearLayout) findViewById(MarketConfig
				.getResourceId(this.resources18, "topLinearLayout", "id"));
		ToolBar localToolBar1 = null;
		// On later calls the existing toolbar is reused, so repeated calls don't stack extra
		// toolbars.
		if (linearTop.getChildCount() == 0) {
			localToolBar1 = new ToolBar(this, 0, null);
			linearTop.addView(localToolBar1);
		} else {
			localToolBar1 = (ToolBar) linearTop.getChildAt(0);
		}
		localToolBar1.setMove(true);
		localToolBar1.setTitleText(
				this.titleText + "-" + 
						resources18.getString(MarketConfig.getResourceId(resources18,
								"pricedetail_title", "string")));
		localToolBar1.setButtonText(MarketConfig.getResourceId(this.resources18, "inquiry_text", "string"));
		localToolBar1.setmOnTabClickListener(new PriceDetailNavListener(this));

		// Fetched here because onResume calls this method before it assigns quoteRequester itself,
		// and the subscribe below needs it.
		this.quoteRequester = DataService.getInstance(0);

		boolean isIndex = false;
		boolean isExchange = false;
		boolean isNasdaq = false;
		if (stockPrice != null) {
			if (stockPrice.data != null) {
				if (stockPrice.data instanceof PositionInfo) {
					isIndex = true;
				}
			}
			
			if ("EHIFC".equals(stockPrice.code)) {
				isExchange = true;
			}
			// A code starting with 'E' or 'e' takes the blocking headline path, unless it is
			// "EHIFC" or the data is a PositionInfo.
			if (('E' == stockPrice.code.charAt(0)) || ('e' == stockPrice.code.charAt(0))) {
				isNasdaq = true;
			}
		}
		
		// Blocks the UI thread for up to 2000 ms waiting for the headline. A timeout is only
		// logged, and status stays 0, so the bottom tip is cleared.
		if (!isExchange && !isIndex && isNasdaq) {
			// Clearing status before subscribing means the status == 1 check below only sees a
			// reply to this request, not a leftover one.
			this.stockPrice.status = 0;
			MarketConfig.responseReceived = false;
			quoteRequester.subscribeQuote(this.stockPrice);
			try {
				NetDialogs.waitForDataTimeout(this.stockPrice, 2000L);
			} catch (QueryTimeoutException localQueryTimeoutException2) {
				localQueryTimeoutException2.printStackTrace();
			}
			// The switch methods bail out while pendingData is non-null, so it is cleared here to
			// let them run again.
			quoteRequester.pendingData = null;
			if ((this.stockPrice != null)
					&& (this.stockPrice.status == 1)) {
				localToolBar1.setBottomTips(this.stockPrice.message);
			} else {
				localToolBar1.setBottomTips(null);
			}
			// status is reset so a later wait starts from "no data".
			this.stockPrice.status = 0;
		} else if ('N' == this.stockPrice.code.charAt(0)) {
			localToolBar1.setBottomTips(
					resources18.getString(MarketConfig.getResourceId(resources18,
							"us_stock_tip_info", "string")));
		} else {
			localToolBar1.setBottomTips(null);
		}
		
	}

	/**
	 * Only acts when there are at least two ids, there is an earlier index and no quote or detail
	 * request is pending. For example, with 3 ids at index 1 it moves to index 0. The old code is
	 * kept in str for SubscribeTask.
	 */
	final void switchToPrevStock() {
		if ((this.stockIds != null) && (this.stockIds.length > 1) && (this.currentIndex > 0)) {
			if ((this.quoteRequester.pendingData != null) || (this.requestHandler != null)) {
				return;
			}
			String str = this.stockPrice.code;
			this.currentIndex -= 1;
			this.stockPrice.code = this.stockIds[this.currentIndex];
			// The progress dialog stays non-cancelable during the switch, and its dim amount of
			// 0.001 leaves the screen almost undimmed.
			this.progressDialog.show();
			setDialogDimAmount(0.001F);
			this.stockPrice.time = MarketConfig.currentTime;
			this.stockPrice.kind = 0;
			this.stockPrice.status = 0;
			this.quoteRequester.requestQuote(this.stockPrice);
			new Thread(new SubscribeTask(this, str)).start();
		}
	}

	/**
	 * The mirror of switchToPrevStock, bounded by the last index: with 3 ids, index 1 moves to 2
	 * and index 2 does nothing. It hands the old code to SubscribeRetryTask instead of
	 * SubscribeTask.
	 */
	final void switchToNextStock() {
		if ((this.stockIds != null) && (this.stockIds.length > 1) && (this.currentIndex < this.stockIds.length - 1)) {
			if ((this.quoteRequester.pendingData != null) ||  (this.requestHandler != null)) {
				return;
			}
			String str = this.stockPrice.code;
			this.currentIndex += 1;
			this.stockPrice.code = this.stockIds[this.currentIndex];
			this.progressDialog.show();
			setDialogDimAmount(0.001F);
			this.stockPrice.time = MarketConfig.currentTime;
			this.stockPrice.kind = 0;
			this.stockPrice.status = 0;
			this.quoteRequester.requestQuote(this.stockPrice);
			new Thread(new SubscribeRetryTask(this, str)).start();
		}
	}

	/**
	 * Builds the toolbar and menu only when the bottom layout is empty. The seven tabs are added
	 * in a fixed order, and PriceDetailBottomListener receives their clicks.
	 */
	private void initBottomMenu() {
		LinearLayout linearBottom = (LinearLayout) findViewById(MarketConfig
				.getResourceId(this.resources18, "bottomLinearLayout", "id"));
		if (linearBottom.getChildCount() == 0) {
			ToolBar toolBar = new ToolBar(this, 1, null);
			linearBottom.addView(toolBar);

			MenuItem2 item = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_choice", "string"), MarketConfig.getResourceId(
							resources18, "menu_zixuan1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_zixuan2", "drawable"));
			toolBar.addTab(item);

			MenuItem2 trendItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_trend", "string"), MarketConfig.getResourceId(
							resources18, "menu_fenshi1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_fenshi2", "drawable"));
			toolBar.addTab(trendItem);

			MenuItem2 detailItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_detail", "string"), MarketConfig.getResourceId(
							resources18, "menu_mingxi1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_mingxi2", "drawable"));
			toolBar.addTab(detailItem);

			MenuItem2 styleItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"teletext_price_style", "string"), MarketConfig.getResourceId(
							resources18, "menu_fengge1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_fengge2", "drawable"));
			toolBar.addTab(styleItem);
			
			MenuItem2 refreshItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_refresh", "string"), MarketConfig.getResourceId(
							resources18, "menu_shuanxin1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_shuanxin2", "drawable"));
			toolBar.addTab(refreshItem);

			MenuItem2 menuItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_more", "string"), MarketConfig.getResourceId(
							resources18, "menu_caidan1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_caidan2", "drawable"));
			toolBar.addTab(menuItem);

			MenuItem2 backItem = new MenuItem2(MarketConfig.getResourceId(resources18,
							"bottom_back", "string"), MarketConfig.getResourceId(
							resources18, "menu_fanhui1", "drawable"),
					MarketConfig.getResourceId(resources18, "menu_fanhui2", "drawable"));
			toolBar.addTab(backItem);
			
			toolBar.setmOnTabClickListener(new PriceDetailBottomListener(this));
			ArrayList<MenuItem2> lstMenu = new ArrayList<MenuItem2>();
			// Buy and sell come first only when trading is on. Without them, every later menu
			// entry sits two positions earlier, and the last entry appears only when isShowQQPrice
			// is set.
			if (MarketConfig.tradeEnabled) {
				lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
								"menu_buy", "string"), MarketConfig.getResourceId(
								resources18, "menu_mairu", "drawable"), -1));
				lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
								"menu_sell", "string"), MarketConfig.getResourceId(
								resources18, "menu_maichu", "drawable"), -1));
			}
			lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
							"menu_kline", "string"), MarketConfig.getResourceId(resources18,
							"menu_kxian", "drawable"), -1));
			lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
							"menu_add", "string"), MarketConfig.getResourceId(resources18,
							"menu_tianjia", "drawable"), -1));

			lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
							"stock_news", "string"), MarketConfig.getResourceId(
							resources18, "menu_xinxidilei", "drawable"), -1));
			lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
							"system_label", "string"), MarketConfig.getResourceId(
							resources18, "menu_shezhi", "drawable"), -1));
			lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
						    	"menu_stock", "string"), MarketConfig.getResourceId(
							    resources18, "menu_geguziliao", "drawable"), -1));
			if (MarketConfig.isShowQQPrice) {
				lstMenu.add(new MenuItem2(MarketConfig.getResourceId(resources18,
						    	"menu_qq_price", "string"), MarketConfig.getResourceId(
							    resources18, "menu_qq_price", "drawable"), -1));
			}
			// The dialog is built together with the toolbar; onMenuOpened shows it.
			this.menuDialog = new MenuDialog(this, lstMenu, new PriceDetailActionListener(
					this)).buildDialog();
		}
	}

	/**
	 * Requires stockPrice.data to be a ChartConfig, as with type codes 15064 and 15007; any other
	 * type throws ClassCastException at the cast.
	 */
	final void loadStockData() {
		ChartConfig chartStock = (ChartConfig) this.stockPrice.data;
		this.precision = chartStock.decimalPlaces;

		this.lastPrice = chartStock.lastPrice;
		// priceText and dateText are formatted strings built by NumberUtils from the last price
		// and the close price.
		this.priceText = NumberUtils.formatSignedDifference(chartStock.lastPrice,
				chartStock.closePrice, this.precision);
		this.dateText = NumberUtils.formatChangeRate(chartStock.lastPrice,
				chartStock.closePrice, 2);

		this.totalVolume = chartStock.volume;
		this.totalAmount = chartStock.amount;
		this.upperLimit = chartStock.upperLimit;
		this.lowerLimit = chartStock.lowerLimit;
		this.highPrice = chartStock.highPrice;
		this.lowPrice = chartStock.lowPrice;
		this.baseValue = chartStock.closePrice;
		// The chart data exposes its levels as numbered fields 1 to 10, which are copied to array
		// indexes 0 to 9.
		this.bidPrices[0] = chartStock.bidPrice1;
		this.bidPrices[1] = chartStock.bidPrice2;
		this.bidPrices[2] = chartStock.bidPrice3;
		this.bidPrices[3] = chartStock.bidPrice4;
		this.bidPrices[4] = chartStock.bidPrice5;
		this.bidPrices[5] = chartStock.bidPrice6;
		this.bidPrices[6] = chartStock.bidPrice7;
		this.bidPrices[7] = chartStock.bidPrice8;
		this.bidPrices[8] = chartStock.bidPrice9;
		this.bidPrices[9] = chartStock.bidPrice10;

		this.bidVolumes[0] = chartStock.bidVolume1;
		this.bidVolumes[1] = chartStock.bidVolume2;
		this.bidVolumes[2] = chartStock.bidVolume3;
		this.bidVolumes[3] = chartStock.bidVolume4;
		this.bidVolumes[4] = chartStock.bidVolume5;
		this.bidVolumes[5] = chartStock.bidVolume6;
		this.bidVolumes[6] = chartStock.bidVolume7;
		this.bidVolumes[7] = chartStock.bidVolume8;
		this.bidVolumes[8] = chartStock.bidVolume9;
		this.bidVolumes[9] = chartStock.bidVolume10;

		this.askPrices[0] = chartStock.askPrice1;
		this.askPrices[1] = chartStock.askPrice2;
		this.askPrices[2] = chartStock.askPrice3;
		this.askPrices[3] = chartStock.askPrice4;
		this.askPrices[4] = chartStock.askPrice5;
		this.askPrices[5] = chartStock.askPrice6;
		this.askPrices[6] = chartStock.askPrice7;
		this.askPrices[7] = chartStock.askPrice8;
		this.askPrices[8] = chartStock.askPrice9;
		this.askPrices[9] = chartStock.askPrice10;
		this.askVolumes[0] = chartStock.askVolume1;
		this.askVolumes[1] = chartStock.askVolume2;
		this.askVolumes[2] = chartStock.askVolume3;
		this.askVolumes[3] = chartStock.askVolume4;
		this.askVolumes[4] = chartStock.askVolume5;
		this.askVolumes[5] = chartStock.askVolume6;
		this.askVolumes[6] = chartStock.askVolume7;
		this.askVolumes[7] = chartStock.askVolume8;
		this.askVolumes[8] = chartStock.askVolume9;
		this.askVolumes[9] = chartStock.askVolume10;

		this.bidCounts[0] = chartStock.bidOrders1;
		this.bidCounts[1] = chartStock.bidOrders2;
		this.bidCounts[2] = chartStock.bidOrders3;
		this.bidCounts[3] = chartStock.bidOrders4;
		this.bidCounts[4] = chartStock.bidOrders5;
		this.bidCounts[5] = chartStock.bidOrders6;
		this.bidCounts[6] = chartStock.bidOrders7;
		this.bidCounts[7] = chartStock.bidOrders8;
		this.bidCounts[8] = chartStock.bidOrders9;
		this.bidCounts[9] = chartStock.bidOrders10;

		this.askCounts[0] = chartStock.askOrders1;
		this.askCounts[1] = chartStock.askOrders2;
		this.askCounts[2] = chartStock.askOrders3;
		this.askCounts[3] = chartStock.askOrders4;
		this.askCounts[4] = chartStock.askOrders5;
		this.askCounts[5] = chartStock.askOrders6;
		this.askCounts[6] = chartStock.askOrders7;
		this.askCounts[7] = chartStock.askOrders8;
		this.askCounts[8] = chartStock.askOrders9;
		this.askCounts[9] = chartStock.askOrders10;
		this.changeValue = chartStock.openPrice;

		this.marketKind = chartStock.marketState;
		this.previousClose = chartStock.baseValue;
		this.closePrice = chartStock.peRatio;
	}

	/**
	 * Requires stockPrice.data to be a PositionInfo. It does not touch the limits, the order-book
	 * arrays, marketKind or closePrice, so those keep whatever an earlier load left.
	 */
	final void loadIndexData() {
		PositionInfo positionStock = (PositionInfo) this.stockPrice.data;
		this.precision = positionStock.decimalPlaces;
		
		this.lastPrice = positionStock.lastPrice;
		this.priceText = NumberUtils.formatSignedDifference(positionStock.lastPrice,
				positionStock.closePrice, this.precision);
		this.dateText = NumberUtils.formatChangeRate(positionStock.lastPrice,
				positionStock.closePrice, 2);

		this.totalVolume = positionStock.volume;
		this.totalAmount = positionStock.amount;
		this.highPrice = positionStock.highPrice;
		this.lowPrice = positionStock.lowPrice;
		this.baseValue = positionStock.closePrice;
		this.volumeA = positionStock.rows;
		this.volumeC = positionStock.cols;
		this.volumeB = positionStock.pos;

		this.changeValue = positionStock.openPrice;
		this.previousClose = positionStock.baseValue;
	}

	/**
	 * Must run after a load method, because the plausibility band is built from highPrice and
	 * lowPrice. It also resets totalVolume, overwriting the day volume those methods stored. Each
	 * point maps time to a label, high to the price, low to the volume, volume to the count and
	 * amount to the amount.
	 */
	final void prepareTimeGraphData() {
		int i = this.timerGraphics.points.size();
		this.timeLabels = new String[i];
		this.priceArray = new double[i];
		this.volumeArray = new double[i];
		this.countArray = new int[i];
		this.amountArray = new double[i];
		this.averagePriceArray = new double[i];

		double minPrice = Double.MAX_VALUE;
		this.minVolume = Double.MAX_VALUE;
		this.totalVolume = 0;
		// The band is 10% above the high and 10% below the low: with high 12 and low 10 it is 9 to
		// 13.2.
		double d1 = 1.1D * this.highPrice;
		double d2 = 0.9D * this.lowPrice;
		boolean flag = true;
		double d3 = 0;
		double d4 = 0;
		for (int k = 0; k < i; k++) {
			PriceRange timerColor = this.timerGraphics.points.get(k);
			this.timeLabels[k] = String.valueOf(timerColor.time);
			this.priceArray[k] = timerColor.high;
			if (d3 < timerColor.high) {
				d3 = timerColor.high;
			}
			if (minPrice > timerColor.high) {
				minPrice = timerColor.high;
			}
			if (this.maxVolume < timerColor.low) {
				this.maxVolume = timerColor.low;
			}
			if (this.minVolume > timerColor.low) {
				this.minVolume = timerColor.low;
			}
			this.totalVolume += timerColor.low;
			d4 += timerColor.amount;
			// Running weighted average: cumulative amount divided by cumulative volume. With
			// points (low 100, amount 1000) and (low 100, amount 1200) this gives 10, then 11. A
			// zero cumulative volume gives Infinity, which leaves the band, or NaN when the amount
			// is also zero; NaN fails both comparisons and stays as it is.
			this.averagePriceArray[k] = (d4 / this.totalVolume);
			if ((this.averagePriceArray[k] > d1) || (this.averagePriceArray[k] < d2)) {
				flag = false;
			}
			this.volumeArray[k] = timerColor.low;
			this.countArray[k] = timerColor.volume;
			this.amountArray[k] = timerColor.amount;
		}
		// Weighted average left the plausible price range; fall back to a running mean
		if (!flag) {
			// Each average becomes the mean of the prices up to that point. For highs 10, 12 and
			// 11 the averages are 10, 11 and 11.
			double d5 = 0;
			for (int k = 0; k < i; k++) {
				d5 += this.timerGraphics.points.get(k).high;
				this.averagePriceArray[k] = (d5 / (k + 1));
			}
		}
	}

	/**
	 * Created once in onCreate because the switch methods show it. It can't be cancelled by the
	 * user, and its key events go to DialogKeyListener3.
	 */
	private void initProgressDialog() {
		Resources resources = getResources();
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(resources.getString(MarketConfig.getResourceId(resources,
										"progress_msg", "string")));
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setMax(100);
		this.progressDialog.incrementProgressBy(30);
		this.progressDialog.incrementSecondaryProgressBy(70);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setOnKeyListener(new DialogKeyListener3(this));
	}

	/**
	 * requestHandler is set before the request is sent, so the switch methods are blocked from
	 * that point on. The request asks for page 1 with a page size of 200 for the current code,
	 * then PriceLoadTask runs on a new thread.
	 */
	final void requestDetailData() {
		this.requestHandler = new PriceDetailHandler(this);
		this.detailRequest = new DetailResult();
		this.detailRequest.title = this.stockPrice.code;
		this.detailRequest.total = 3;
		this.detailRequest.page = 1;
		this.detailRequest.pageSize = 200;
		this.detailRequest.flag = 0;
		this.quoteRequester.requestKLine(this.detailRequest);
		new Thread(new PriceLoadTask(this)).start();
	}

	/**
	 * Returns a rect at the origin, where the width is the measured text advance and the height is
	 * ceil(descent - ascent) at the given size. The flag 1 is Paint.ANTI_ALIAS_FLAG.
	 */
	Rect getTextBounds(String string, float paramFloat) {
		Paint paint = new Paint(1);
		paint.setTextSize(paramFloat);
		paint.measureText(string, 0, string.length());
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		int i = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		int j = (int) paint.measureText(string, 0, string.length());
		Rect rect = new Rect();
		rect.set(0, 0, j, i);
		return rect;
	}

	/**
	 * Changes the dialog window's attributes in place. The switch methods call it right after
	 * show().
	 */
	void setDialogDimAmount(float paramFloat) {
		WindowManager.LayoutParams layoutParams = this.progressDialog.getWindow().getAttributes();
		layoutParams.dimAmount = paramFloat;
		this.progressDialog.getWindow().setAttributes(layoutParams);
		// FLAG_DIM_BEHIND is needed for the dimAmount set here to take effect.
		this.progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public NewsItem getStockPrice() {
		return this.stockPrice;
	}

	/**
	 * A null argument is ignored. postInvalidate may be called from a background thread, but
	 * priceView must already exist, which onResume ensures.
	 */
	public void setStockPrice(NewsItem StockPrice) {
		if (StockPrice != null) {
			this.stockPrice = StockPrice;
			this.priceView.postInvalidate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// It must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Read once per activity instance, using the deprecated Display.getWidth.
		this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initProgressDialog();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adding one item makes the menu key trigger onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int paramInt, Menu menu) {
		// Returning false stops the system menu from opening, so only the custom dialog shows.
		// Before the dialog exists, nothing opens.
		if (this.menuDialog != null) {
			this.menuDialog.show();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		return super.onOptionsItemSelected(paramMenuItem);
	}

	@Override
	protected void onPause() {
		// A cancelled Timer can't be rescheduled, which is why onResume creates a new one each
		// time.
		this.refreshTimer.cancel();
		this.autoRefreshing = false;
		// When pushFlag is 1, the requester's activity link is cleared and subscribe is called
		// with the current code.
		if (MarketConfig.pushFlag == 1) {
			this.quoteRequester.activity = null;
			this.quoteRequester.subscribe(this.stockPrice.code, 0, 3);
		}
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onResume() {
		// The extras are read again on every resume. Without extras, the fields keep their earlier
		// values.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.stockIds = bundle.getStringArray("ids");
			this.stockPrice = ((NewsItem) bundle.getSerializable("stockprice"));
			this.timerGraphics = ((StockInfo) bundle.getSerializable("timergraphics"));
		}
		// Finds the position of the current code so prev/next start from it. When the code is not
		// found, the old index stays.
		if (this.stockIds != null) {
			for (int k = 0; k < this.stockIds.length; k++) {
				if (this.stockIds[k].equals(this.stockPrice.code)) {
					this.currentIndex = k;
					break;
				}
			}
		}
		NetDialogs.addSymbol(this.stockPrice.code);
		this.resources18 = getResources();
		MarketConfig.init(this.resources18);
		setContentView(MarketConfig.getResourceId(this.resources18,
				"market_pricedetail", "layout"));

		LinearLayout linearTop = (LinearLayout) findViewById(MarketConfig.getResourceId(
				this.resources18, "topLinearLayout", "id"));
		LinearLayout linearBody = (LinearLayout) findViewById(MarketConfig.getResourceId(
				this.resources18, "bodyLinearLayout", "id"));
		LinearLayout linearBottom = (LinearLayout) findViewById(MarketConfig.getResourceId(
				this.resources18, "bottomLinearLayout", "id"));
		// Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, where the body gets a larger
		// weight than in portrait.
		if (getResources().getConfiguration().orientation == 2) {			
			((LinearLayout.LayoutParams) linearTop.getLayoutParams()).weight = 4.3f;
			((LinearLayout.LayoutParams) linearBody.getLayoutParams()).weight = 1.6f;
			((LinearLayout.LayoutParams) linearBottom.getLayoutParams()).weight = 4.3f;				
		} else {		
			((LinearLayout.LayoutParams) linearTop.getLayoutParams()).weight = 4.5f;
			((LinearLayout.LayoutParams) linearBody.getLayoutParams()).weight = 1.0f;
			((LinearLayout.LayoutParams) linearBottom.getLayoutParams()).weight = 4.5f;
		}
		// This depends on resources18 being set just above, and it runs before quoteRequester is
		// assigned here.
		refreshTitleBar();

		// The paint comes from a throwaway TextView so it starts from that view's default text
		// style. Its size is then set to sp12 in landscape or sp15 otherwise.
		this.textPaint = new TextView(this).getPaint();
		this.saleDetailLabels = this.resources18.getTextArray(MarketConfig.getResourceId(this.resources18, "sale_detail", "array"));
		this.buyDetailLabels = this.resources18.getTextArray(MarketConfig.getResourceId(this.resources18, "buy_detail", "array"));
		if (this.resources18.getConfiguration().orientation == 2) {
			this.textSize = this.resources18.getDimension(MarketConfig.getResourceId(this.resources18, "sp12", "dimen"));
		} else {
			this.textSize = this.resources18.getDimension(MarketConfig.getResourceId(this.resources18, "sp15", "dimen"));
		}
		this.textPaint.setTextSize(this.textSize);
		// The width of one digit sets the padding. For example, a digitWidth of 9 gives a half of
		// 4, and with a textHeight of 20 the rowHeight is 24.
		this.digitWidth = ((int) this.textPaint.measureText("2"));
		Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
		// Uses top rather than ascent, giving a slightly taller row than getTextBounds does.
		this.textHeight = ((int) Math.ceil(fontMetrics.descent 
				- fontMetrics.top));
		this.halfDigitWidth = (this.digitWidth >> 1);
		this.rowHeight = (this.textHeight + this.halfDigitWidth);
		initBottomMenu();

		this.quoteRequester = DataService.getInstance(0);
		this.switchMenuLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(
				this.resources18, "switchMenu", "id"));
		this.switchMenu = new PriceDetailView2(this, this);
		this.priceLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(
				this.resources18, "Price_LinearLayout", "id"));
		this.priceView = new PriceDetailView(this, this);
		this.priceLayout.addView(this.priceView);
		super.registerActivity(this);
		super.onResume();
		if (this.stockPrice != null) {
			updateAdImageView(this.stockPrice.code);
		}else{
			ImageView ad = getAdImageView();
			if(ad != null)ad.setVisibility(View.GONE);
		}
		// The timer runs on a daemon thread, so the task first runs 30 s after resume and then
		// every 30 s, off the UI thread.
		this.refreshTimer = new Timer(true);
		DetailRefreshTimerTask task = new DetailRefreshTimerTask(this);
		this.refreshTimer.schedule(task, 30000L, 30000L);
	}
}
