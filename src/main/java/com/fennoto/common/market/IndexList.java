/*
 * Shows a table of market index quotes, with a row of tabs above it for picking the index group.
 * fetchData fills a reused LabelList with the current code array, then sends a name request and a
 * data request, blocking after each until the reply arrives. buildCellValues turns the returned
 * quotes into rows of text and styles the change-percent cell of each row, and
 * getSecondTableRowColors colours each row by the sign of its price change. stockKind picks the
 * header titles and column layout. onResume builds the tab row on first resume and rebuilds it
 * when a reload is needed.
 */
package com.fennoto.common.market;

import android.view.Gravity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.CellPosition;
import com.fennoto.common.common.component.CellStyle;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.MarketMath;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.LabelList;
import com.fennoto.common.market.model.Quote;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexList extends MarketTableActivity {
    /**
     * Default code set, assigned by the constructor.
     */
    static final String[] HK_INDEX_CODES = new String[]{"EHSI", "EHSCEI", "EHSCCI"};

    static final String[] usIndexCodes = { "NDJI", "NNASDAQ", "NSP500" };
    public static final String[] fcIndexCodes = new String[]{"EHIFC", "EHMFC", "EHCFC", "EHEFC","ECUFC"};

    static final String[] aShareIndexCodes =new String[]{
      "B1A0001",
      "B1A0002",
      "A399001",
      "A399300",
      "A399005",
      "A399002",
      "A399003",
      "A399006"
    };

    static final String[] globalIndexCodes = new String[]{
      "EDJ",
      "ENDX",
      "ESP",
      "EFTSE",
      "EDAX",
      "ECAC",
      "ENIK",
      "ESEOUL",
      "ETWWI",
      "ESST",
      "EAAOI",
      "EBKS",
      "EMANILA",
      "EJKTC",
      "EKLC"
    };
  /**
   * Reused across fetches; codes, count and status are overwritten each time, and its extras are
   * read as the Quote rows of the table.
   */
  private LabelList indexData;
  String[] indexCodes;
  /**
   * Tab index of the selected group; it is compared with the tab view ids, and 3 selects the
   * global titles and the shorter column layout.
   */
  int stockKind = 0;
  /**
   * While its pendingData is non-null, fetchData sends no request and returns the previous
   * indexData.
   */
  private DataService cacheManager = DataService.getInstance(0);

  /**
   * Tab row, null until the first onResume; it always sits at child 0 of the content layout.
   */
  LinearLayout mIndexType;
  public IndexList() {
	indexCodes = HK_INDEX_CODES;
  }

  /**
   * 创建指数类型
   */
  private void drawIndexType() {
    mIndexType = new LinearLayout(this);
    mIndexType.setBackgroundResource(com.fennoto.common.market.config.MarketConfig.getResId(resources,"markettableheaderbg","drawable"));
    mIndexType.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    String[] indexType = resources.getStringArray(com.fennoto.common.market.config.MarketConfig.getResId(resources,"index_sort","array"));
    Paint mPaint = (new TextView(this)).getPaint();
    Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
    // Half the text height, rounded up before the shift: descent 5.2 and top -20.1 give ceil(25.3)
    // = 26, and 26 >> 1 = 13.
    int padding = (int) Math.ceil(fontMetrics.descent - fontMetrics.top) >> 1;

    int len = indexType.length;
    for (int x = 0; x < len; x++) {
      // some tabs are only shown when enabled in the configuration
      if(!com.fennoto.common.market.config.MarketConfig.DISPLAY_TABLE_PART2&&(x==len-2||x==len-3||x==len-4))continue;
      TextView mTextView = new TextView(this);
      mTextView.setId(x);
      mTextView.setText(indexType[x]);
      mTextView.setGravity(Gravity.CENTER);
      mTextView.setPadding(0, padding, 1, padding);
      LinearLayout.LayoutParams forLine = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT, 1F);
      mTextView.setLayoutParams(forLine);
      mTextView.setOnClickListener(new IndexTypeClickListener(this,padding));

      if (stockKind == x) {
        mTextView.setBackgroundResource(MarketConfig.getResId(this.resources, "shape", "drawable"));
        mTextView.setTextColor(Color.BLACK);
      } else {
    	mTextView.setBackgroundDrawable(null);
        mTextView.setTextColor(Color.WHITE);
      }

      // Checked on each pass of the loop, so the delay view is switched on once per tab drawn.
      if (stockKind == 3) {
        enableDelay();
      }

      mIndexType.addView(mTextView);
    }

    // Inserted at index 0 so that onResume can remove this exact row with removeViewAt(0).
    getContentLayout().addView(mIndexType,0);
  }

	/**
	 * Does nothing unless the second table part is enabled in the configuration.
	 */
	final void enableDelay() {
		if (com.fennoto.common.market.config.MarketConfig.DISPLAY_TABLE_PART2) {
			getDelayView().setDelay(true);
			getDelayView().postInvalidate();
		}
	}

	final void disableDelay() {
		if (com.fennoto.common.market.config.MarketConfig.DISPLAY_TABLE_PART2) {
			getDelayView().setDelay(false);
			getDelayView().postInvalidate();
		}
	}

  @Override
  protected Object fetchData() {
    // A non-null pendingData skips the network and returns whatever indexData already holds, which
    // may be null.
    if (cacheManager.pendingData==null) {
      if (indexCodes != null && indexCodes.length > 0) {
        if (indexData == null) {
        	indexData = new LabelList();
        }

        indexData.codes = indexCodes;
        indexData.count = indexCodes.length;
        // Status and the global loaded flag are reset before each request, so each wait starts
        // from a fresh state.
        indexData.status = 0;
        com.fennoto.common.market.config.MarketConfig.dataLoaded = false;
        // Names are requested first and data second, and each wait blocks the calling thread until
        // its reply or a timeout.
        cacheManager.requestSymbolNames(indexData);
        try {
          NetDialogs.waitForData(indexData);
          indexData.status = 0;
          com.fennoto.common.market.config.MarketConfig.dataLoaded = false;
          cacheManager.requestSymbolData(indexData);
          NetDialogs.waitForData(indexData);
        } catch (QueryTimeoutException qte) {
        	// On timeout, the cell style map is rebuilt from whatever quotes arrived, and the
        	// partly filled list is returned.
        	buildCellValues(indexData);
          return indexData;
        } finally {
          // Runs on success and on timeout, so the next fetch is not skipped.
          cacheManager.pendingData=null;
        }
      } else {
    	  // With no codes, no request is sent and the table gets null.
    	  indexData = null;
      }
    }

    return indexData;
  }

  @Override
  protected int getHeaderTitlesResId() {
    // Kinds 0, 1, 2 and 4, and any unknown value, share the stock titles; only kind 3 uses the
    // global index titles.
    switch (stockKind) {
      case 0:
      default:
        return MarketConfig.getResId(this.resources,"stock_titles","array");
      case 1:
      case 2:
      case 4:
  	    return MarketConfig.getResId(this.resources,"stock_titles","array");
      case 3:
        return MarketConfig.getResId(this.resources,"global_index_stock_titles","array");
    }
  }

  @Override
  protected String getListTitle() {
    return this.resources.getString(MarketConfig.getResId(this.resources,"index_label","string"));
  }

  @Override
  protected void onButtonClick() {
    Intent intent = new Intent();
    intent.setClass(this, InquiryActivity.class);
    // Brings an existing inquiry activity to the front instead of stacking a new copy.
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    this.startActivity(intent);
  }

  @Override
  protected int getButtonTextResId() {
    return MarketConfig.getResId(this.resources,"inquiry_text","string");
  }

  @Override
  protected String[] getStockInfo() {
    // Returns the code and name of the selected row, or null when no quote can be read.
    Quote quote = this.setupToolBar();
    return quote != null ? (new String[]{quote.code, quote.name}): null;
  }

  protected Quote setupToolBar() {
	Quote quote = null;
    try {
      int index = this.getDataTable().getSelectedRowId();
      // With no row selected (-1), the first row is used.
      if(index==-1)index=0;
      Object data = this.getData();
      if (data != null && data instanceof LabelList) {
        LabelList LabelList = (LabelList)data;
        quote = LabelList.extras.get(index);
      }
    } catch (Exception e) {
      Log.e(className, "getSelectedItem():" + e);
      e.printStackTrace();
    }
    return quote;
  }

  @Override
  protected String[] getIds() {
    return this.indexCodes;
  }

  @Override
  protected void onToolBarReady(com.fennoto.common.common.component.ToolBar bar) {
    // Six tabs are added in display order, and clicks on them go to IndexMenuListener.
    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_rank","string"), MarketConfig.getResId(this.resources,"menu_paihangbang1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_paihangbang2","drawable")));
    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_choice","string"), MarketConfig.getResId(this.resources,"menu_zixuan1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_zixuan2","drawable")));

    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_price","string"), MarketConfig.getResId(this.resources,"menu_baojia1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_baojia2","drawable")));

    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_refresh","string"), MarketConfig.getResId(this.resources,"menu_shuanxin1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_shuanxin2","drawable")));

    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_more","string"), MarketConfig.getResId(this.resources,"menu_caidan1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_caidan2","drawable")));
    bar.addTab(new MenuItem2(MarketConfig.getResId(this.resources,"bottom_back","string"), MarketConfig.getResId(this.resources,"menu_fanhui1","drawable"),
    		MarketConfig.getResId(this.resources,"menu_fanhui2","drawable")));
    bar.setmOnTabClickListener(new IndexMenuListener(this));
  }

  @Override
  protected void fillColWidths(int[] colWidths) {
    // The first column holds the name and gets the name width; every other column gets the digit
    // width.
    for(int col = 0; col < colWidths.length; ++col) {
      if(col == 0) {
        colWidths[col] = stockNameWidth4;
      } else {
        colWidths[col] = digitWidth9;
      }
    }

  }

  @Override
  protected CharSequence[][] buildCellValues(Object dataObject) {
	CharSequence[][] dataToShow = null;
    if(dataObject != null  && dataObject instanceof LabelList) {
      LabelList index = (LabelList)dataObject;
      List extras = index.extras;
      Map smap = new HashMap();
      // Every row has 11 slots; kind 3 fills only slots 0 to 8 and leaves 9 and 10 null.
      dataToShow = new CharSequence[((LabelList)dataObject).extras.size()][11];
      for(int x = 0; x < extras.size(); ++x) {
    	Quote quote = (Quote)extras.get(x);
        // A quote with an empty name shows its formatted code in the name column.
        if("".equals(quote.name))
          dataToShow[x][0] = NetDialogs.formatStockCode(quote.code);
        else
          dataToShow[x][0] = quote.name;
        dataToShow[x][1] = NumberUtils.formatDecimal(quote.price, quote.decimals);
        // Change percent with 2 decimals and the percent sign removed, so the sign test below
        // reads a plain number.
        dataToShow[x][2] = MarketMath.formatChangePercent(quote.price, quote.prevClose,2).replace("%","");
        dataToShow[x][3] = MarketMath.formatChange(quote.price, quote.prevClose, quote.decimals);
        switch(stockKind) {
          case 0:
          case 1:
          case 2:
          case 4:
          default:
            dataToShow[x][4] = NumberUtils.formatVolume(quote.volume, com.fennoto.common.market.config.MarketConfig.volumeUnit, true);
            dataToShow[x][5] = NumberUtils.formatVolume(quote.turnover, com.fennoto.common.market.config.MarketConfig.volumeUnit, true);
            dataToShow[x][6] = NumberUtils.formatDecimal(quote.prevClose, quote.decimals);
            dataToShow[x][7] = NumberUtils.formatDecimal(quote.open, quote.decimals);
            dataToShow[x][8] = NumberUtils.formatDecimal(quote.high, quote.decimals);
            dataToShow[x][9] = NumberUtils.formatDecimal(quote.low, quote.decimals);
            dataToShow[x][10] = NetDialogs.formatStockCode(quote.code);
            break;
          case 3:
            dataToShow[x][4] = NumberUtils.formatDecimal(quote.prevClose, quote.decimals);
            dataToShow[x][5] = NumberUtils.formatDecimal(quote.open, quote.decimals);
            dataToShow[x][6] = NumberUtils.formatDecimal(quote.high, quote.decimals);
            dataToShow[x][7] = NumberUtils.formatDecimal(quote.low, quote.decimals);
            dataToShow[x][8] = NetDialogs.formatStockCode(quote.code);
        }

        // Only a leading minus counts as falling, so "0.00" gets the rising style.
        boolean rtColor = !dataToShow[x][2].toString().startsWith("-");
        // Only column 2 of each row gets a cell style.
        smap.put(new CellPosition(x, 2), new CellStyle(this.getButtonDrawable(MarketConfig.colorScheme, rtColor, false), this.getButtonDrawable(MarketConfig.colorScheme, rtColor, true), -1, -1));
      }

      // Replaces the table's whole style map with the one built for these rows.
      this.getDataTable().setCellStyleMap(smap);
    }

    return dataToShow;
  }

  @Override
  protected int[] getSecondTableRowColors(Object dataObject) {
    // Keeps the superclass colours when the data is not a LabelList.
    int[] rowColors = super.getSecondTableRowColors(dataObject);
    if(dataObject != null  && dataObject instanceof LabelList) {
    	LabelList LabelList = (LabelList)dataObject;
      rowColors = new int[LabelList.extras.size()];
      for(int x = 0; x < rowColors.length; ++x) {
    	Quote quote = LabelList.extras.get(x);
        // A positive change maps to trend colour 0, a negative one to 1, and zero to 2; a price of
        // 10.5 against a previous close of 10.0 gives 0.5, so colour 0.
        double gap = MarketMath.getChange(quote.price, quote.prevClose);
        if(gap > 0.0D) {
          rowColors[x] = MarketConfig.getTrendColor(this.resources,MarketConfig.colorScheme, 0);
        } else if(gap < 0.0D) {
          rowColors[x] = MarketConfig.getTrendColor(this.resources,MarketConfig.colorScheme, 1);
        } else {
          rowColors[x] = MarketConfig.getTrendColor(this.resources,MarketConfig.colorScheme, 2);
        }
      }
    }

    return rowColors;
  }

  @Override
  protected void onResume(){

	// Read before super.onResume runs, so it reflects the state before the superclass handles the
	// resume.
	boolean isNeedReload = this.isNeedReload();
	super.onResume();
	if (mIndexType==null) {
        drawIndexType();
      } else if(isNeedReload){
          // The old tab row is removed first, so only one tab row stays at index 0.
          getContentLayout().removeViewAt(0);
          drawIndexType();
        }
  }
}
