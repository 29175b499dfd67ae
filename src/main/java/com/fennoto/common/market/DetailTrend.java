/*
 * Shows an intraday price and volume chart for one security and lets the user step through a list
 * of codes. onResume reads the quote (NewsItem), the minute series (StockInfo) and the code list
 * from the intent. It then measures text, builds the toolbars and menu dialog, and adds a
 * TrendView2 built with this activity. loadStockPriceData or loadTimerGraphicsData copy a quote's
 * data object into the price fields, and computeChartRange turns the minute points into parallel
 * arrays and a price-axis range. Switching codes shows the progress dialog, sends a request
 * through DataService and continues on a worker thread, while resetData clears the range and quote
 * fields at each resume.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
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
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * 
 * 走势图
 *
 */
public class DetailTrend extends BaseActivity {
	
	/**
	 * Its code is rewritten in place when switching stocks, and its data holds a ChartConfig or a
	 * PositionInfo depending on dataType.
	 */
	NewsItem stockPrice;//股票行情
	/**
	 * Its points feed computeChartRange, and its sessionTimes give the minute count computed in
	 * onResume.
	 */
	StockInfo timerGraphics;//分时数据

	/**
	 * Null when the intent has no extras; switching needs at least two entries.
	 */
	String[] stockIds;//可左右切换的股票代码

	int halfDigitWidth;//一半的数字宽度
	double preClosePrice;
	double baseValue;
	double secondaryRatio;

	boolean autoRefresh = true;

	/**
	 * -1 means the current code has not been located in stockIds yet; the first switch searches
	 * for it, and later switches step from the stored index.
	 */
	private int currentIndex = -1;//当前股票在stockIds中的位置
	int hoverIndex = 0;
	int selectedIndex = -1;

	/**
	 * Starts at Double.MAX_VALUE so any real price replaces it; the load methods overwrite it with
	 * the quote's low price, which computeChartRange uses for its lower average-price bound.
	 */
	double minPrice = Double.MAX_VALUE;

	double limitUp = 0.0;
	double limitDown = 0.0;

	int volumeUnit,ticketCount,amountUnit;

	double lastPrice = 0.0;

	Paint textPaint;//文字画笔
	int textWidth;

	int digits = 3;//价格位数
	int digitWidth;//数字宽度

	/**
	 * Set true when a switch or a reload by code starts.
	 */
	boolean loading = false;
	
	DetailResult requestParams;//请求参数
	Handler refreshHandler;
	Handler tabHandler;

	String stockTitle;//股票名称和代码的标识
	String stockName;//股票名称
	int precision;

	LinearLayout containerLayout;//包含图表的布局view

	/**
	 * Parallel arrays filled by computeChartRange, one entry per minute point; they are
	 * reallocated together, so they share a length.
	 */
	double[] closePrices = null;//价格
	double[] volumes = null;//成交量
	int[] counts = null;
	double[] avgPrices = null;//均价
	private double[] amounts = null;//成交金额
	
	int[] times = null;//时间数组，绘制横坐标

	double maxVolume = 0.0;//最高成交量
	double minVolume = Double.MAX_VALUE;//最低成交量

	//五档买卖盘
	double[] bidPrices = new double[5];
	double[] bidVolumes = new double[5];
	double[] askPrices = new double[5];
	double[] askVolumes = new double[5];
	
	double turnover = 0.0;
	double volume = 0.0;

	String amountText = "";

	float textSize = 0.0f; //文字大小
 
	private SqlHelper chartRenderer = null;
	/**
	 * Daemon timer created in each onResume and cancelled in onPause; it is given a task only for
	 * codes starting with 'N'.
	 */
	private Timer refreshTimer;

	private boolean refreshEnabled = true;
	
	boolean resumed;
	Resources resources5;

	/**
	 * Taken from DataService.getInstance(0) in onResume and again in refreshTitle; quote, line and
	 * subscription requests go through it.
	 */
	DataService dataManager;

	
	/**
	 * 创建底部工具栏
	 */
	private void createBottomMenu() {
		// The toolbar is built only while the bottom layout is empty, so calling this from every
		// onResume neither stacks toolbars nor rebuilds the menu dialog.
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources5, "bottomLinearLayout", "id"));

		//如果还没有子视图
		if (bottomLayout.getChildCount() == 0) {
			//创建底部工具栏，并加入到bottomLayout中
			ToolBar toolBar = new ToolBar(this, 1, null);
			// Tabs appear in the order they are added: watchlist, line chart, quote, refresh,
			// more, back; BottomMenuListener receives their clicks.
			bottomLayout.addView(toolBar);
			
			//自选
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "bottom_choice", "string"),
					MarketConfig.getResId(resources5, "menu_zixuan1", "drawable"),
					MarketConfig.getResId(resources5, "menu_zixuan2", "drawable")));
			//k线
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "menu_kline", "string"),
					MarketConfig.getResId(resources5, "menu_kxian1", "drawable"),
					MarketConfig.getResId(resources5, "menu_kxian2", "drawable")));
			//报价
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "bottom_price", "string"),
					MarketConfig.getResId(resources5, "menu_baojia1", "drawable"),
					MarketConfig.getResId(resources5, "menu_baojia2", "drawable")));
			//刷新
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "bottom_refresh", "string"),
					MarketConfig.getResId(resources5, "menu_shuanxin1", "drawable"),
					MarketConfig.getResId(resources5, "menu_shuanxin2", "drawable")));
			//更多
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "bottom_more", "string"),
					MarketConfig.getResId(resources5, "menu_caidan1", "drawable"),
					MarketConfig.getResId(resources5, "menu_caidan2", "drawable")));
			//后退
			toolBar.addTab(new MenuItem2(
					MarketConfig.getResId(resources5, "bottom_back", "string"),
					MarketConfig.getResId(resources5, "menu_fanhui1", "drawable"),
					MarketConfig.getResId(resources5, "menu_fanhui2", "drawable")));
			//点击listener
			toolBar.setmOnTabClickListener(new BottomMenuListener(this));

			//菜单对话框中的各项
			List menuItems = new ArrayList();
			//交易可用时加入买卖
			if(MarketConfig.tradeEnabled){
				// Buy and sell are listed first only when trading is enabled, so every later
				// item's position in the list shifts by two with this flag.
				MenuItem2 buyItem = new MenuItem2(
						MarketConfig.getResId(resources5, "menu_buy", "string"),
						MarketConfig.getResId(resources5, "menu_mairu", "drawable"),
						-1);
				menuItems.add(buyItem);
				MenuItem2 sellItem = new MenuItem2(
						MarketConfig.getResId(resources5, "menu_sell", "string"),
						MarketConfig.getResId(resources5, "menu_maichu", "drawable"),
						-1);
				menuItems.add(sellItem);
			}
			//添加自选
			MenuItem2 addItem = new MenuItem2(
					MarketConfig.getResId(resources5, "menu_add", "string"),
					MarketConfig.getResId(resources5, "menu_tianjia", "drawable"),
					-1);
			menuItems.add(addItem);
			MenuItem2 detailItem = new MenuItem2(
					MarketConfig.getResId(resources5, "menu_detail", "string"),
					MarketConfig.getResId(resources5, "menu_mingxi", "drawable"),
					-1);
			menuItems.add(detailItem);
			
			MenuItem2 noticeItem = new MenuItem2(
					MarketConfig.getResId(resources5, "stock_news", "string"),
					MarketConfig.getResId(resources5, "menu_xinxidilei", "drawable"),
					-1);
			menuItems.add(noticeItem);
			//系统设置
			MenuItem2 settingItem = new MenuItem2(
					MarketConfig.getResId(resources5, "system_label", "string"),
					MarketConfig.getResId(resources5, "menu_shezhi", "drawable"),
					-1);
			menuItems.add(settingItem);

			MenuItem2 gugezlItem = new MenuItem2(
					MarketConfig.getResId(resources5, "menu_stock", "string"),
					MarketConfig.getResId(resources5, "menu_geguziliao", "drawable"),
					-1);
			menuItems.add(gugezlItem);
			//指数快捷项
			String[] indexMenus = {"menu_ehsi", "menu_ehscei", "menu_ehscci", "menu_b1a0001", "menu_a399001", "menu_a399300"};
			// Six index shortcuts follow in this order, all sharing one icon.
			for (String indexMenu : indexMenus) {
				menuItems.add(new MenuItem2(
						MarketConfig.getResId(resources5, indexMenu, "string"),
						MarketConfig.getResId(resources5, "menu_zhishu", "drawable"),
						-1));
			}
			// Appended last, and only when the flag is set.
			if (MarketConfig.isShowQQPrice){
				MenuItem2 qqPriceItem = new MenuItem2(
						MarketConfig.getResId(resources5, "menu_qq_price", "string"),
						MarketConfig.getResId(resources5, "menu_qq_price", "drawable"),
						-1);
				menuItems.add(qqPriceItem);
			}
			// The built dialog is stored for onMenuOpened; MoreMenuListener receives item choices,
			// which arrive in the list order above.
			optionsMenuDialog = new MenuDialog(this, menuItems, new MoreMenuListener(this)).buildDialog();
		}
		
	}

	//更新标题
	final void refreshTitle() {
		// Cleared first so the blank check below can tell whether either branch produced a title.
		this.stockTitle = null;
		String str = NetDialogs.formatStockCode(stockPrice.code);

		// Types 15064 and 15007 carry a ChartConfig and 15008 a PositionInfo; the name comes from
		// that object, with the formatted code in brackets after it.
		if (stockPrice.dataType == 15064 ||
				stockPrice.dataType == 15007) {
			ChartConfig chartConfig = (ChartConfig) stockPrice.data;
			this.stockName = chartConfig.name;
			this.stockTitle = this.stockName + "[" + str + "]";
			
			// A code not yet in MarketConfig.symbols gets a "decimalPlaces|name" entry in nameMap,
			// e.g. "3|" followed by the name for three decimals.
			if(!MarketConfig.symbols.contains(stockPrice.code)) {
				MarketConfig.nameMap.put(stockPrice.code, new StringBuilder().append(chartConfig.decimalPlaces).append("|").append(((ChartConfig) stockPrice.data).name).toString());
			}
		} else if (stockPrice.dataType == 15008) {
			PositionInfo positionInfo = (PositionInfo) stockPrice.data;
			this.stockName = positionInfo.name;
			this.stockTitle = this.stockName + "[" + str + "]";
			if (!MarketConfig.symbols.contains(stockPrice.code))
			{
				MarketConfig.nameMap.put(stockPrice.code, new StringBuilder().append(positionInfo.decimalPlaces).append("|").append(positionInfo.name).toString());
			}
		}
		// Any other data type, or a blank name, leaves a title of just the bracketed code and an
		// empty stockName.
		if ((this.stockTitle == null) || ("".equals(this.stockTitle.trim()))) {
			this.stockName = "";
			this.stockTitle = ("[" + str + "]");
		}
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources5, "topLinearLayout", "id"));
		// Expects the top toolbar added in onResume as the first child; without it the title and
		// tips are left unchanged.
		ToolBar toolBar = (ToolBar) topLayout.getChildAt(0);
		if (toolBar!=null) {
			toolBar.setTitleText(this.stockTitle + "-"
					+ resources5.getString(MarketConfig.getResId(resources5, "timetrend_title", "string")));
			this.dataManager = DataService.getInstance(0);
			boolean isIndex = false;
			boolean isClientInfo = false;
			boolean isSupportPending = false;
			if (stockPrice != null) {
				if (stockPrice.data != null) {
					if ((stockPrice.data instanceof PositionInfo)) {
						isClientInfo = true;
					}
				}
				// Only codes starting with 'E' or 'e' take the subscription path, except the exact
				// code EHIFC and any quote whose data is a PositionInfo.
				isIndex = "EHIFC".equals(stockPrice.code);
				isSupportPending = (('E' == stockPrice.code.charAt(0)) || ('e' == stockPrice.code.charAt(0)));
			}
			if ((!isIndex) && (!isClientInfo) && (isSupportPending)) {
				// Status is zeroed before subscribing, so a status of 1 afterwards was set after
				// this call. waitForDataTimeout gets a 2000 ms limit, and a timeout is only
				// printed.
				stockPrice.status = 0;
				this.dataManager.subscribeQuote(stockPrice);
				try {
					NetDialogs.waitForDataTimeout(stockPrice, 2000L);
				} catch (QueryTimeoutException queryTimeoutException) {
					queryTimeoutException.printStackTrace();
				}
				// pendingData is cleared after the wait; computeChartRange rebuilds its arrays
				// whenever pendingData is null.
				this.dataManager.pendingData = null;

				// Status 1 shows the quote's message as the bottom tip, any other status clears
				// it, and status is zeroed again for later requests.
				if ((stockPrice != null) && (stockPrice.status == 1)) {
					toolBar.setBottomTips(stockPrice.message);
				} else {
					toolBar.setBottomTips(null);
				}
				stockPrice.status = 0;
			} else {
				// Codes starting with 'N' show the us_stock_tip_info string; every other code
				// clears the tip.
				if ('N' == this.stockPrice.code.charAt(0)){
					toolBar.setBottomTips(resources5.getString(MarketConfig.getResId(resources5, "us_stock_tip_info", "string")));
				}else {
					toolBar.setBottomTips(null);
				}
			}

		}
	}

	ProgressDialog progressDialog;

	//创建对话框
	private void initProgressDialog() {
		Resources res = getResources();
		// onResume calls this each time, so any earlier dialog is dismissed before it is replaced.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		String msg = res.getString(MarketConfig.getResId(res, "progress_msg", "string"));
		progressDialog.setMessage(msg);

		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);
		// Back and outside touches do not close it; DialogKeyListener receives its key events.
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogKeyListener(this));
	}

	//请求股票详细走势数据
	final void startRequest() {
		// The handler is assigned before requestKLine and the worker thread start, so it is in
		// place by the time either runs.
		refreshHandler = new TrendLoadHandler(this);
		requestParams = new DetailResult();
		requestParams.title = stockPrice.code;
		// Line request for the current code: total 3, page 1, up to 200 rows per page, status 0
		// before sending.
		requestParams.total = 3;
		requestParams.page = 1;
		requestParams.pageSize = 200;
		requestParams.status = 0;
        dataManager.requestKLine(requestParams);
		new Thread(new TrendLoadTask(this)).start();
    }

	/**
	 * 切换到上一个股票
	 */
	final void switchToPrevious() {
		// Needs at least two codes; with one or none, nothing happens.
		if ((stockIds != null) && (stockIds.length > 1)) {
			if (this.currentIndex <= -1)
			{
				// First switch: find the current code and step back with wraparound, e.g. four
				// codes with the current one at index 0 give (0+4-1)%4 = 3. If the code is absent,
				// currentIndex stays -1 and no request is made.
				for (int i = 0; i < stockIds.length; i++)
				{
					if (stockIds[i].equals(stockPrice.code))
					{
						this.currentIndex = ((i + stockIds.length - 1) % stockIds.length);
						break;
					}
				}
			}else{
				// Adding the length before the modulo keeps the result non-negative, e.g. 0
				// becomes 3 with four codes.
				this.currentIndex = ((this.currentIndex + stockIds.length - 1) % stockIds.length);
            }
			if (this.currentIndex > -1)
			{
				// Shows the dialog with an almost invisible dim, rewrites the quote in place with
				// kind and status zeroed, requests it and continues on a TrendQuoteTask thread.
				this.loading = true;
				progressDialog.show();
				dimBackground(0.001F);
				stockPrice.code = stockIds[this.currentIndex];
				stockPrice.kind = 0;
				stockPrice.status = 0;
				dataManager.requestQuote(stockPrice);
				new Thread(new TrendQuoteTask(this)).start();
			}
		}
	}

	/**
	 * 切换到下一个股票
	 */
	final void switchToNext() {
		if ((stockIds != null) && (stockIds.length > 1)) {
			if (currentIndex <= -1){
				// Same search as switchToPrevious but stepping forward, e.g. index 3 of four wraps
				// to (3+1)%4 = 0.
				for (int i = 0; i < stockIds.length; i++) {
					if (stockIds[i].equals(stockPrice.code)) {
						currentIndex = ((i + 1) % stockIds.length);
						break;
					}
				}
			}else
				currentIndex = ((currentIndex + 1) % stockIds.length);
			if (currentIndex > -1) {
				loading = true;
				progressDialog.show();
				dimBackground(0.001F);
				// Same request sequence as switchToPrevious, continued on a TrendRefreshTask
				// thread.
				stockPrice.code = stockIds[currentIndex];
				stockPrice.kind = 0;
				stockPrice.status = 0;
				this.dataManager.requestQuote(stockPrice);
				new Thread(new TrendRefreshTask(this)).start();
			}
		}
	}

	/**
	 * 由分时数据填充各数组，并计算价格坐标范围
	 */
	final void computeChartRange() {
		int dataCount = timerGraphics.points.size(); 
		// Rebuilds only when no pending data is held or the arrays do not exist yet; otherwise the
		// existing arrays and range are kept.
		if ((dataManager.pendingData == null) || (times == null))  
		{
			// ratio takes the series' previous close and becomes the center price when positive.
			ratio = timerGraphics.previousClose;
			times = new int[dataCount];
			closePrices = new double[dataCount];
			avgPrices = new double[dataCount];
			volumes = new double[dataCount];
			counts = new int[dataCount];
			amounts = new double[dataCount];

			minVolume = Double.MAX_VALUE;
			// Plausible band for the running average: above 1.1 × preClosePrice or below 0.9 ×
			// minPrice, which the load methods set from the quote's high and low. Here minPrice is
			// the field, because the local minPrice is declared after this line.
			double lowLimit = preClosePrice * 1.1;
			double highLimit = minPrice * 0.9;

			double totalVolume = 0.0;
			double maxPrice = 0;
			double minPrice = Double.MAX_VALUE;
			double totalAmount = 0;

			boolean isAvgPriceNormal = true;
			for (int i = 0; i < dataCount; i++) 
			{
				PriceRange priceRange = timerGraphics.points.get(i);
				times[i] = priceRange.time;
				// Each point's high is used as its price and its low as its volume; the loop
				// records price and volume extremes and running totals.
				closePrices[i] = priceRange.high;
				if (maxPrice < priceRange.high) {
					maxPrice = priceRange.high;
				}
				if (minPrice > priceRange.high) {
					minPrice = priceRange.high;
				}
				if (maxVolume < priceRange.low) {
					maxVolume = priceRange.low;
				}
				if (minVolume > priceRange.low) {
					minVolume = priceRange.low;
				}
				totalVolume += priceRange.low;
				totalAmount += priceRange.amount;

				// The average is cumulative amount over cumulative volume, e.g. amounts 100 and
				// 210 over volumes 10 and 20 give 10, then 310/30 ≈ 10.33. While either total is
				// zero, the point's own price is used.
				if ((totalAmount == 0) || (totalVolume == 0.0)) {
					avgPrices[i] = timerGraphics.points
							.get(i).high;
				} else {
					avgPrices[i] = (totalAmount / totalVolume);
				}
				// A single average outside the band marks the whole series abnormal.
				if ((avgPrices[i] > lowLimit) || (avgPrices[i] < highLimit)) {
					isAvgPriceNormal = false;
				}
				volumes[i] = priceRange.low;
				counts[i] = priceRange.volume;
				amounts[i] = priceRange.amount;
			}

			//均价超出范围时改用价格的算术平均
			if (!isAvgPriceNormal) {
				// Running arithmetic mean of prices instead, e.g. prices 10, 11, 12 give 10, 10.5,
				// 11.
				double totalPrice = 0;
				for (int i = 0; i < dataCount; i++)
				{
					totalPrice += timerGraphics.points.get(i).high;
					avgPrices[i] = (totalPrice / (i + 1));
				}
			}
			if (dataCount > 0)
			{
				// The range is symmetric about the center and uses the larger distance to max or
				// min: center 10, max 10.5, min 9.8 give 9.5 to 10.5.
				if (ratio > 0.0) {
					centerPrice = ratio;
				} else {
					centerPrice = ((maxPrice + minPrice) / 2);
				}
				double highDiff = Math.abs(maxPrice - centerPrice);
				double lowDiff = Math.abs(centerPrice - minPrice);
				if (highDiff > lowDiff) {
					upperLimit = (centerPrice + highDiff);
					lowerLimit = (centerPrice - highDiff);
				} else {
					upperLimit = (centerPrice + lowDiff);
					lowerLimit = (centerPrice - lowDiff);
				}
			} else {
				// With no points the range is left as it was, so after resetData the fallback
				// below applies.
				minVolume = 0.0;
			}
			// With no range yet, the center falls back to ratio, then lastPrice, then the first
			// positive bid price, and the axis spans ±10%, e.g. center 20 gives 18 to 22.
			if (upperLimit == 0.0) {
				centerPrice = ratio;
				if (centerPrice == 0.0) {
					centerPrice = lastPrice;
					if ((centerPrice == 0.0) && (centerPrice == 0.0)) {
						for (int i = 0; i < bidPrices.length; i++) {
							if (bidPrices[i] > 0.0) {
								centerPrice = bidPrices[i];
								break;
							}
						}
						if (centerPrice == 0.0) {
							centerPrice = 0.0;
						}
					}
				}
				upperLimit = (centerPrice * 1.1);
				lowerLimit = (centerPrice * 0.9);
			}
			// A flat series would give the axis zero height, so the span becomes ±1%, e.g. center
			// 20 gives 19.8 to 20.2.
			if (upperLimit == lowerLimit) {
				upperLimit = (centerPrice * 1.01);
				lowerLimit = (centerPrice * 0.99);
			}
			if (maxVolume == 0.0) {
				maxVolume = 0.0;
			}
		}
	}

	/**
	 * Copies a ChartConfig quote into the drawing fields; stockPrice.data must be a ChartConfig,
	 * or the cast throws ClassCastException.
	 */
	final void loadStockPriceData() {
		System.out.println("~~~~~~~~~~~~~~~~33333333333333333333~~~~~~~~~~~~~~~~~~~~~");
		ChartConfig chartConfig = (ChartConfig) stockPrice.data;
		digits = chartConfig.decimalPlaces;
		lastPrice = chartConfig.lastPrice;
    	// Both texts compare lastPrice with closePrice; the difference uses digits decimals and
    	// the rate uses two.
    	amountText = NumberUtils.formatSignedDifference(chartConfig.lastPrice, chartConfig.closePrice,digits);
    	priceText = NumberUtils.formatChangeRate(chartConfig.lastPrice, chartConfig.closePrice, 2);
		limitUp = chartConfig.volume;
		limitDown = chartConfig.amount;
		turnover = chartConfig.upperLimit;
		volume = chartConfig.lowerLimit;
		// preClosePrice and minPrice take the high and low prices, which computeChartRange uses as
		// its average-price band.
		preClosePrice = chartConfig.highPrice;
		minPrice = chartConfig.lowPrice;
		// Replaced by timerGraphics.previousClose whenever computeChartRange rebuilds.
		ratio = chartConfig.closePrice;
		bidPrices[0] = chartConfig.bidPrice1;
		bidPrices[1] = chartConfig.bidPrice2;
		bidPrices[2] = chartConfig.bidPrice3;
		bidPrices[3] = chartConfig.bidPrice4;
		bidPrices[4] = chartConfig.bidPrice5;
		bidVolumes[0] = chartConfig.bidVolume1;
		bidVolumes[1] = chartConfig.bidVolume2;
		bidVolumes[2] = chartConfig.bidVolume3;
		bidVolumes[3] = chartConfig.bidVolume4;
		bidVolumes[4] = chartConfig.bidVolume5;
		askPrices[0] = chartConfig.askPrice1;
		askPrices[1] = chartConfig.askPrice2;
		askPrices[2] = chartConfig.askPrice3;
		askPrices[3] = chartConfig.askPrice4;
		askPrices[4] = chartConfig.askPrice5;
		askVolumes[0] = chartConfig.askVolume1;
		askVolumes[1] = chartConfig.askVolume2;
		askVolumes[2] = chartConfig.askVolume3;
		askVolumes[3] = chartConfig.askVolume4;
		askVolumes[4] = chartConfig.askVolume5;
		openPrice = chartConfig.openPrice;
		precision = chartConfig.precision;
		baseValue = chartConfig.baseValue; 
		secondaryRatio = chartConfig.peRatio;
	}

	/**
	 * PositionInfo counterpart of loadStockPriceData; it fills volumeUnit, ticketCount and
	 * amountUnit from rows, cols and pos, and leaves the bid/ask levels, precision and
	 * secondaryRatio as they were.
	 */
	final void loadTimerGraphicsData() {
		PositionInfo timerGraphics = (PositionInfo) stockPrice.data;
		digits = timerGraphics.decimalPlaces;

		lastPrice = timerGraphics.lastPrice;
		amountText = NumberUtils.formatSignedDifference(timerGraphics.lastPrice, timerGraphics.closePrice,digits);
		priceText = NumberUtils.formatChangeRate(lastPrice, timerGraphics.closePrice, 2);
		limitUp = timerGraphics.volume;
		limitDown = timerGraphics.amount;
		preClosePrice = timerGraphics.highPrice;
		minPrice = timerGraphics.lowPrice;
		ratio = timerGraphics.closePrice;
		volumeUnit = timerGraphics.rows;
		ticketCount = timerGraphics.cols;
		amountUnit = timerGraphics.pos;
		openPrice = timerGraphics.openPrice;
		baseValue = timerGraphics.baseValue; 
	}
	
	/**
	 * Returns a rect at the origin, as wide as the measured text and ceil(descent - ascent) high
	 * at the given size, both truncated to int.
	 */
	Rect measureTextRect(String sText, float textSize) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);//new一个抗锯齿的画笔paint
        paint.setTextSize(textSize);
        paint.measureText(sText, 0, sText.length());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        double textHeight = Math.ceil(fontMetrics.descent - fontMetrics.ascent);//取整,文字高度
        double textWidth = paint.measureText(sText, 0, sText.length());//文字宽度
        Rect textRect = new Rect();
        textRect.set(0, 0, (int)textWidth, (int)textHeight);
        return textRect;
	}
	

	/**
	 * Requires progressDialog to exist; callers pass 0.001, which keeps FLAG_DIM_BEHIND set while
	 * leaving the background almost undimmed.
	 */
	void dimBackground(float dimAmount){
		WindowManager.LayoutParams windowParams = progressDialog.getWindow().getAttributes();//获取对话框当前的参数值
		windowParams.dimAmount = dimAmount;//数值越大越暗，1.0为全暗
		progressDialog.getWindow().setAttributes(windowParams);
		progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗
	}
	
	/**
	 * 显示进度框并加载指定股票的走势图
	 * 
	 * @param code
	 */
	void startRequest(String code) {
		// Loads any code directly rather than from stockIds, leaves currentIndex unchanged and
		// continues on a PriceFetchTask thread.
		loading = true;
		progressDialog.show();
		dimBackground(0.001F);
		stockPrice.code = code;
		stockPrice.kind = 0;
		stockPrice.status = 0;
		dataManager.requestQuote(stockPrice);
		new Thread(new PriceFetchTask(this)).start();
	}

	public NewsItem getStockPrice() {
		return stockPrice;
	}

	public StockInfo getTimerGraphics() {
		return this.timerGraphics;
	}

	/**
	 * 重置所有价格数据.
	 */
	public void resetData() {
		// Called at the start of onResume. Extremes go to 0.0 or Double.MAX_VALUE so the next scan
		// replaces them, and the zeroed upperLimit makes computeChartRange pick its fallback range
		// when it has no points.
		upperLimit = 0.0;
		lowerLimit = 0.0;
		centerPrice = 0.0;
		openPrice = 0.0;
		preClosePrice = 0.0;
		minPrice = Double.MAX_VALUE;
		lastPrice = 0.0;
		maxVolume = 0.0;
		minVolume = Double.MAX_VALUE;
		limitUp = 0.0;
		limitDown = 0.0;
		bidPrices = new double[5];
		bidVolumes = new double[5];
		askPrices = new double[5];
		askVolumes = new double[5];
		priceText = "0.00";
    }

	/** 设置走势图详情.
	 * @param timerWrapper: 走势图数据 */
	public void setTimerGraphics(StockInfo timerWrapper) {
		// Null is ignored; postInvalidate queues a redraw and may be called from a worker thread,
		// but chartView must already exist.
		if (timerWrapper != null) {
			this.timerGraphics = timerWrapper;
			chartView.postInvalidate();
		}
	}

	/** 设置股票行情.
	 * @param stock: 股票信息 */
	public void setStockPrice(NewsItem stock) {
		// Same null rule; the chart redraws with the new quote.
		if (stock != null) {
			this.stockPrice = stock;
			chartView.postInvalidate();
		}
	}

	Handler handler = new RedrawHandler(this);

	TrendView2 chartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; MarketConfig.init runs first so resource names can be
		// resolved to ids.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources5 = this.getResources();
		MarketConfig.init(resources5);
		setContentView(MarketConfig.getResId(resources5, "market_detailtrend",
				"layout"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item, so the menu key reaches onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {//以自定义对话框代替系统菜单
		if (null != optionsMenuDialog) {
			optionsMenuDialog.show();
		}
		// Returning false keeps the system menu panel closed.
		return false;
	}

	@Override
	protected void onPause() {
	// Stops the refresh timer; onResume creates a new one.
	if (refreshTimer != null) {
		refreshTimer.cancel();
	}
	resumed = false;
	 // In push mode the activity is detached from the data service and re-subscribed with
	 // different arguments while it is paused.
	 if (MarketConfig.pushFlag == 1){
		this.dataManager.activity = null;
		this.dataManager.subscribe(this.stockPrice.code, 0, 1);
	}
	super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears earlier ranges and quote fields before any new data is read.
		resetData();
		this.dataManager = DataService.getInstance(0);
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources5, "topLinearLayout", "id"));
		LinearLayout bodyLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources5, "bodyLinearLayout", "id"));
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources5, "bottomLinearLayout", "id"));
		Configuration config = getResources().getConfiguration();
		// Weights are 4.3/1.6/4.3 for top/body/bottom in landscape and 4.5/1/4.5 in portrait.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
			((LinearLayout.LayoutParams) topLayout.getLayoutParams()).weight = 4.3F;
			((LinearLayout.LayoutParams) bodyLayout.getLayoutParams()).weight = 1.6F;
			((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).weight = 4.3F;
		} else {
			((LinearLayout.LayoutParams) topLayout.getLayoutParams()).weight = 4.5F;
			((LinearLayout.LayoutParams) bodyLayout.getLayoutParams()).weight = 1F;
			((LinearLayout.LayoutParams) bottomLayout.getLayoutParams()).weight = 4.5F;
		}

		if (this.getIntent().getExtras() != null) {
			Intent intent = getIntent();
			Bundle bundle = intent.getExtras();
			stockIds = bundle.getStringArray("ids");
			stockPrice = (NewsItem) bundle.getSerializable("stockprice");
			timerGraphics = (StockInfo) bundle.getSerializable("timergraphics");
			boolean isSensorResume = bundle.getBoolean("isSensorResume");
			@SuppressWarnings("unchecked")
			Class<Activity> prevClass = (Class<Activity>)bundle.getSerializable("prevClass");
			// After a sensor-driven restart, the newest activity in the stack is dropped. If the
			// screen is portrait, control returns to prevClass with the same quote, series and
			// codes, and the rest of setup is skipped.
			if (isSensorResume){
				List<Activity> activityStack = DetailTrend.getActivityStack();
				activityStack.remove(activityStack.size()-1);
			}
			if (isSensorResume && NetDialogs.getScreenOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent intent1 = new Intent();
				intent1.setClass(this, prevClass);
				Bundle bundle1 = new Bundle();
				bundle1.putSerializable("stockprice", stockPrice);
				bundle1.putSerializable("timergraphics", timerGraphics);
				bundle1.putStringArray("ids", stockIds);
				intent1.putExtras(bundle1);
				intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent1);
				return;
			}
		} else {
			stockIds = null;
			stockPrice = null;
			timerGraphics = null;
		}
		// Screen width in pixels from the default display.
		Display display = getWindowManager().getDefaultDisplay();
		displayWidth = display.getWidth();
		NetDialogs.addSymbol(stockPrice.code);
		
		initProgressDialog();

		//计算各交易时段的总分钟数
		total = 0;
		// Sums each session's minutes from HHMMSS start/end pairs, counting both ends: 93000 to
		// 113000 gives 120 + 1 = 121. The index also advances inside the loop, so entries are read
		// two at a time, and without session times total stays 0 instead of its 240 default.
		Calendar calendar = Calendar.getInstance();
		if(timerGraphics.sessionTimes != null){
			for (int i=0;i<timerGraphics.sessionTimes.length;i++) {
				int basetime = timerGraphics.sessionTimes[i]; 
				calendar.set(Calendar.HOUR_OF_DAY, basetime/10000); 
				calendar.set(Calendar.MINUTE, (basetime /100)%100); 
				calendar.set(Calendar.SECOND, basetime%100);
				long minTime = calendar.getTimeInMillis();
				basetime = timerGraphics.sessionTimes[++i];
				calendar.set(Calendar.HOUR_OF_DAY, basetime/10000); 
				calendar.set(Calendar.MINUTE, (basetime /100)%100); 
				calendar.set(Calendar.SECOND, basetime%100);
				long maxTime = calendar.getTimeInMillis();
				total += (maxTime - minTime) / (60*1000) + 1;
			}
		}
		// The top toolbar is added only when topLayout is empty; refreshTitle then reads it as the
		// first child.
		ToolBar toolbarTop = new ToolBar(this, 0, null);
		toolbarTop.setTitle(MarketConfig.getResId(resources5, "app_name", "string"));
		toolbarTop.setMove(true);
		toolbarTop.setButtonText(MarketConfig.getResId(resources5, "inquiry_text", "string"));
		toolbarTop.setmOnTabClickListener(new TopMenuListener(this));
		topLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources5, "topLinearLayout", "id"));
		if (topLayout.getChildCount() == 0) {
			topLayout.addView(toolbarTop);
		}
		refreshTitle();
		TextView textView = new TextView(this);
		// The TextView's paint is borrowed to measure text at the chosen size.
		textPaint = textView.getPaint();
		containerLayout = (LinearLayout) findViewById(MarketConfig.getResId(
				resources5, "DetailTrend_LinearLayout", "id"));
		containerLayout.removeAllViews();
		createBottomMenu();

		if (resources5.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			textSize = resources5.getDimension(MarketConfig.getResId(resources5, "sp12", "dimen"));
		} else {
            textSize = resources5.getDimension(MarketConfig.getResId(resources5, "sp15", "dimen"));
		}
		
		textPaint.setTextSize(textSize);
		// digitWidth measures "2", saleTextWidth measures the first character of sale_text, and
		// textHeight is ceil(descent - top).
		digitWidth = (int) textPaint.measureText("2");

		saleTextWidth = (int) textPaint.measureText(resources5.getString(
				MarketConfig.getResId(resources5, "sale_text", "string")).substring(0,
				1));

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		this.textHeight = ((int) Math.ceil(fm.descent - fm.top));
		// Halved by shift, e.g. 9 becomes 4.
		halfDigitWidth = digitWidth >> 1;
		// Both padding values are zeroed before the chart view is created.
		MarketConfig.paddingValues[0] = 0.0F;  
		MarketConfig.paddingValues[1] = 0.0F;
		chartView = new TrendView2(this, this);
		containerLayout.addView(chartView);
		super.registerActivity(this);
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);

		if (stockPrice != null) {
			updateAdImageView(stockPrice.code);
		} else {
			ImageView imageView = getAdImageView();
			if (imageView != null)
				imageView.setVisibility(View.GONE);
		}

		// Only codes starting with 'N' get a RefreshTimerTask, first after 30 s and then every 30
		// s; as a daemon, the timer does not keep the process alive.
		refreshTimer = new Timer(true);
		if ((stockPrice != null) && ('N' == stockPrice.code.charAt(0))) {
			refreshTimer.schedule(new RefreshTimerTask(this), 30000, 30000);
		}
	}

	int saleTextWidth;
	Dialog optionsMenuDialog;


	int lotSize;


	int pointIndex = 0;
	int sampleCount = 0;
	int sampleIndex = 0;
	int touchIndex = 0;
	/**
	 * Center price for the axis when positive; the load methods set it from closePrice, and
	 * computeChartRange from previousClose.
	 */
	double ratio = 0; 
	boolean autoScroll = true;

	//价格坐标范围
	double upperLimit = 0.0;
	/**
	 * upperLimit and lowerLimit bound the price axis; resetData zeroes them, which
	 * computeChartRange treats as having no range yet.
	 */
	double lowerLimit = 0.0;
	double centerPrice = 0.0;
	double openPrice = 0.0;
		
	/*总实时走势分钟数*/
	int total = 240;
	
	float scale = 0.0f;//比例
	
	int lineWidth = 1;//线宽

	int dataOffset = 0;
		
	int tickCount = 0;
	int tickSpacing = 0;
	int tickStart = 0; //刻度开始
	
	int textHeight = 0;//字高
	
	boolean visible = true;
	
	boolean initialized = false;
	
	/**
	 * Change-rate text from the load methods; resetData sets it to "0.00".
	 */
	String priceText = "";

	int displayWidth = 0;
}
