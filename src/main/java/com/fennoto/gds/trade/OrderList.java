/*
 * Shows one of several trade query tables for the account in TradeSession.accountId, chosen by
 * listType. The same value selects the header titles, the column widths, the service call in
 * setupLayouts and the row building in buildCellValues. setupLayouts returns a ListResult, and
 * buildCellValues turns it into a grid of display text. History queries (types 4 and 7) read the
 * static beginDate/endDate pair, which every instance shares, and check it first with
 * setupTopToolBar. reloadFlag is set to 1 by refresh2 and by onResume for type 1, and goes back to
 * 0 after each fetch. onCreate builds the tab bars and the date rows, and onResume picks the list
 * type from the intent.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.DetailedEntry;
import com.fennoto.gds.trade.model.EntryListResult;
import com.fennoto.gds.trade.model.ListResult;
import com.fennoto.gds.trade.model.NewsListResult;
import com.fennoto.gds.trade.model.OrderHistoryItem;
import com.fennoto.gds.trade.model.OrderListResult;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.model.PositionListResult;
import com.fennoto.gds.trade.model.StockSummary;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

import java.util.ArrayList;
import java.util.Calendar;

public class OrderList extends TradeTableActivity {

	/**
	 * Static, so one range is shared by every OrderList instance. setDateRange writes it, and
	 * setupTopToolBar and setupLayouts read it when validating and formatting history queries.
	 */
	protected static Calendar beginDate;
	protected static Calendar endDate;

	ToolBar orderTabBar;
	ToolBar historyTabBar;
	private MenuSelectListener todayTabListener;
	private MenuSelectListener tabListener;
	LinearLayout dateRow1;
	private TextView beginDateView;
	private TextView endDateView;
	private TextView queryButton1;
	LinearLayout dateRow2;
	private TextView historyBeginDateView;
	private TextView historyEndDateView;
	private TextView historyQueryButton;
	/**
	 * Separate date ranges for order history (type 4) and trade history (type 7). onCreate starts
	 * each at the last seven days, and the setters below also redraw the matching label.
	 */
	protected Calendar orderBeginDate;
	protected Calendar orderEndDate;
	protected Calendar historyBeginDate;
	protected Calendar historyEndDate;

	private LinearLayout todayMenuLayout;
	LinearLayout orderMenuLayout;
	LinearLayout historyMenuLayout;

	private ToolBar todayTabBar;



	/**
	 * Passed to every service call. It is 1 only for the first fetch after refresh2, or after
	 * onResume with type 1, because setupLayouts sets it back to 0 after any fetch.
	 */
	public int reloadFlag = 1;

	// ListType
	int listType = 1;

	/**
	 * Types 1, 2, 3, 4 and 6 share one title array, while 7, 8 and 9 each have their own. Any
	 * other type returns null. buildCellValues uses the length of this array as the column count
	 * of its grid.
	 */
	@Override
	protected CharSequence[] getHeaderTitles() {
		CharSequence[] columns = null;

		switch (listType){
		case 1:
		case 2:
		case 4:
		case 3:
		case 6:
			columns = resources.getTextArray(MarketConfig.getResId(resources,
	                "gds_trade_orderlist_titles", "array"));
			break;
		case 7:
			columns = resources.getTextArray(MarketConfig.getResId(resources, 
					"gds_trade_history_trade_titles", "array"));
			break;

		case 8:
			columns = resources.getTextArray(MarketConfig.getResId(resources, 
					"gds_trade_cashlist_titles", "array"));
			break;

		case 9:
			columns = resources.getTextArray(MarketConfig.getResId(resources, 
					"gds_trade_stockrecords_titles", "array"));
			break;
		}
		return columns;
	}

	@Override
	protected int[] getBaseColIndexes() {
		return null;
	}
	
	

	/**
	 * Appends the account id in brackets to the query string. For example, a string "Query" and
	 * account "A1" give "Query[A1]".
	 */
	@Override
	protected String getTitleText() {
		return new StringBuilder(resources.getString(MarketConfig.getResId(
                resources, "bottom_menu_query", "string")))
					.append("[").append(TradeSession.accountId).append("]")
					.toString();
	}
	
	/**
	 * With FLAG_ACTIVITY_REORDER_TO_FRONT, an InquiryActivity already in the task is brought
	 * forward instead of a second one being stacked.
	 */
	@Override
	protected void onTopButtonClick(){
		Intent intent=new Intent();
		intent.setClass(this, InquiryActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		
	}
	
	@Override
	protected int getTopButtonText(){
		return MarketConfig.getResId(resources, "inquiry_text", "string");
	}	
	
	@Override
	public void refresh2() {
		// Set before selectNextRow so that the fetch it starts passes 1 to the service.
		reloadFlag = 1;
		selectNextRow();
	}

	@Override
	protected String[] getTitleArgs() {
		return null;
	}

	@Override
	protected String[] getIds() {
		return null;
	}

	/**
	 * Colours the row by trade side. Side "1" takes trend colour 0, "2" takes colour 1, and any
	 * other value takes colour 2. This applies to both OrderRecord and OrderHistoryItem rows, and
	 * any other object keeps the superclass colour.
	 */
	@Override
	protected int getSecondRowColor(Object obj) {
		int color = super.getSecondRowColor(obj);

		if (obj != null && obj instanceof OrderRecord) {
			OrderRecord record = (OrderRecord) obj;
			color = "1".equals(record.side) ? 
					MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
							0) : 
								"2".equals(record.side) ? 
										MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
												1) : 
													MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
															2);
		} else if (obj != null && obj instanceof OrderHistoryItem) {
			OrderHistoryItem record = (OrderHistoryItem) obj;
			color = "1".equals(record.side) ? 
					MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
							0) : 
								"2".equals(record.side) ? 
										MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
												1) : 
													MarketConfig.getTrendColor(resources, MarketConfig.colorScheme, 
															2);
		}

		return color;
	}

	/**
	 * Fetches the list for the current listType. Types 1, 2 and 3 all call getOrderList, and 2 and
	 * 3 then filter its entries by status. Types 4 and 7 validate the date range before querying.
	 * An unknown type returns null.
	 */
	@Override
	protected ListResult setupLayouts(TradeDataService service) {
		ListResult lr = null;

		switch (listType){
		case 1:
			lr = service.getOrderList(TradeSession.accountId, reloadFlag);
			break;
		case 2: {
			// Type 2 keeps only orders whose status is 3, 4, 7, 10, 11 or 12, and type 3 keeps
			// exactly the rest, so the two split the full list between them. For example, statuses
			// 3, 5 and 12 give 3 and 12 under type 2, and 5 under type 3. A null result, or one
			// whose code is not "1", is returned unfiltered.
			EntryListResult orderList = service.getOrderList(TradeSession.accountId, reloadFlag);
			if(orderList!=null&&"1".equals(orderList.code)){
				ArrayList<OrderRecord> orderListOld = new ArrayList<OrderRecord>();
				int size = orderList.entries.size();

				for(int i =0;i<size;i++){
					OrderRecord orde = orderList.entries.get(i);
					if("3".equals(orde.status)
							||"4".equals(orde.status)
							||"7".equals(orde.status)
							||"10".equals(orde.status)
							||"11".equals(orde.status)
							||"12".equals(orde.status))
					{
						orderListOld.add(orde);
					}
				}
				// Replaces the entries in the same result object, so the returned ListResult holds
				// only the filtered rows.
				orderList.entries = orderListOld;
			}
			lr=orderList;
		} break;
		
		case 3:{
			EntryListResult LIST_TYPE_ALL_ORDER_QUERY = service.getOrderList(TradeSession.accountId, reloadFlag);
			if(LIST_TYPE_ALL_ORDER_QUERY!=null&&"1".equals(LIST_TYPE_ALL_ORDER_QUERY.code)){
				ArrayList<OrderRecord> orderListOld = new ArrayList<OrderRecord>();
				int size = LIST_TYPE_ALL_ORDER_QUERY.entries.size();
	
				for(int i =0;i<size;i++){
					OrderRecord orde = LIST_TYPE_ALL_ORDER_QUERY.entries.get(i);
					if(!"3".equals(orde.status)
							&&!"4".equals(orde.status)
							&&!"7".equals(orde.status)
							&&!"10".equals(orde.status)
							&&!"11".equals(orde.status)
							&&!"12".equals(orde.status))
					{
						orderListOld.add(orde);
					}
				}
				LIST_TYPE_ALL_ORDER_QUERY.entries = orderListOld;
			}
			lr=LIST_TYPE_ALL_ORDER_QUERY;
		} break;
		
		case 4:{
			// Copies the on-screen order range into the statics. setupTopToolBar may then replace
			// it with "begin" and "end" intent extras, but only when both are present.
			setDateRange(orderBeginDate, orderEndDate);

			String validateMsg = setupTopToolBar();
			// Only "1" leads to a query. Otherwise an empty result carrying "-8888" or "-9999" as
			// its code is returned, and buildCellValues yields null for it because the code is not
			// "1".
			if ("1".equals(validateMsg)) {
			String begin = NetDialogs.formatDate(beginDate, "yyyyMMdd");
				String end = NetDialogs.formatDate(endDate, "yyyyMMdd");
				lr = service.getOrderHistory(TradeSession.accountId, begin,
						end, reloadFlag);
			} else {
				lr = new EntryListResult();
				lr.code = validateMsg;
			}
		} break;
		
		case 6:
			lr = service.getTradeList(TradeSession.accountId, reloadFlag);
			break;
		case 7:{
			// Same as type 4, but it uses the trade-history range and returns an empty
			// PositionListResult when validation fails.
			setDateRange(historyBeginDate, historyEndDate);

			String validateMsg = setupTopToolBar();
			if ("1".equals(validateMsg)) {
			String begin = NetDialogs.formatDate(beginDate, "yyyyMMdd");
				String end = NetDialogs.formatDate(endDate, "yyyyMMdd");
				lr = service.getTradeHistory(TradeSession.accountId, begin, end,
						reloadFlag);
			} else {
				lr = new PositionListResult();
				lr.code = validateMsg;
			}
		} break;
		
		case 8:
			lr = service.getCashList(TradeSession.accountId, reloadFlag);
			break;
		case 9:
			lr = service.getStockRecordList(TradeSession.accountId, reloadFlag);
			break;
		}

		// Cleared after every branch, including an unknown type, so later fetches pass 0 until
		// something sets the flag to 1 again.
		reloadFlag = 0;

		return lr;
	}

	/**
	 * Validates the static date range and returns "1" when it may be queried. It returns "-8888"
	 * when begin is after end or end is later than now. It returns "-9999" when the span is over
	 * 31 days during trading time. Intent extras override the range only when both dates are
	 * present.
	 */
	private String setupTopToolBar() {

		Bundle data = getIntent().getExtras();
		Calendar beginDate = null;
		Calendar endDate = null;
		if (data != null) {
			beginDate = (Calendar) data.getSerializable("begin");
			endDate = (Calendar) data.getSerializable("end");
		}
		if (beginDate != null && endDate != null) {
			OrderList.setDateRange(beginDate, endDate);
		}

		// 初始化数据
		if (OrderList.beginDate == null || OrderList.endDate == null) {
			// With no range set, the default runs from seven days ago to now.
			OrderList.endDate = Calendar.getInstance();
			OrderList.beginDate = Calendar.getInstance();
			OrderList.beginDate.add(Calendar.DAY_OF_MONTH, -7);
		}

		// 判断当前时间是否为闭市期间，闭市期间不限制查询范围
		boolean isClosingTime = false;
		Calendar now = Calendar.getInstance();
		int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		// Trading time is a weekday from 9:00 up to 16:04. Weekends, hours before 9, hours from 17
		// on, and 16:05 onward all count as closing time, when the span is not limited. For
		// example, 16:04 on a Tuesday is trading time, but 16:05 is not.
		if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
			isClosingTime = true;
		} else if (hour < 9 || hour > 16) {
			isClosingTime = true;
		} else if (hour == 16 && minute >= 5) {
			isClosingTime = true;
		} else {
			isClosingTime = false;
		}

		// 检查时间是否合法：交易时段内最多只能查询31天的历史数据
		String begin = NetDialogs.formatDate(OrderList.beginDate, "yyyyMMdd");
		String end = NetDialogs.formatDate(OrderList.endDate, "yyyyMMdd");

		String errorMessage = "1";
		// In yyyyMMdd form, the numeric order of the integers matches calendar order, so this
		// compares whole days and ignores the time. An unparsable string counts as 0.
		if (NumberUtils.parseIntOr(begin, 0, 10) > NumberUtils.parseIntOr(end,
				0, 10)) {
			errorMessage = "-8888";
		} else {
			// An end Calendar later than the current instant is rejected.
			if (OrderList.endDate.compareTo(Calendar.getInstance()) > 0) {
				errorMessage = "-8888";
			} else {
				// 31 days is 2,678,400,000 ms, which is more than the int maximum of
				// 2,147,483,647, so the 1000L keeps the product in long arithmetic. Because full
				// milliseconds are compared, 31 days plus a few hours already exceeds the limit.
				if (!isClosingTime &&OrderList.endDate.getTimeInMillis()- OrderList.beginDate.getTimeInMillis() > 1000L* 60* 60 * 24 * 31) {
					errorMessage = "-9999";
				} else {
					errorMessage = "1";
				}
			}
		}
		return errorMessage;

	}

	/**
	 * Clears the old rows and resets the columns before loading. One LoadingDialog is created on
	 * the first call and reused afterwards, with only its message reset. The dialog is shown
	 * before loadInBackground starts.
	 */
	final void selectNextRow() {
		clearModel();
		setupTableColumns();
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, resources
					.getString(MarketConfig.getResId(resources,
							"progress_msg",
							"string")));
		} else {
			progressDialog.setMessage(resources.getString(MarketConfig
					.getResId(resources, "progress_msg",
							"string")));
		}
		progressDialog.show();
		loadInBackground();
	}

	/**
	 * Stores the caller's Calendar references rather than copies, so changing those objects later
	 * also changes the shared range.
	 */
	public static void setDateRange(Calendar beginDate, Calendar endDate) {
		OrderList.beginDate = beginDate;
		OrderList.endDate = endDate;
	}

	/**
	 * Column 0 holds the name in most layouts and gets nameWidth4. In the order layouts, column 9
	 * is the time, which becomes date plus time for type 4 and so gets the wider nameWidth6 there.
	 * Column 10 is the order id and column 14 the remark. Type 7 widens its date-time column (4)
	 * and its order id (5). Type 8 gives its cash text column (3) nameWidth4.
	 */
	@Override
	protected void fillColWidths(int[] colWidths) {
		switch (listType){
		case 1:
		case 2:
		case 4:
		case 6:
		case 3:
			for (int i = 0; i < colWidths.length; i++) {
				if (i == 0){
					colWidths[i] = nameWidth4;
				}
				else if(i == 14)
					colWidths[i] = nameWidth6;
				else if(i == 10)
					colWidths[i] = nameWidth8;
				else if (i == 9){
					if(listType == 4){
						colWidths[i] = nameWidth6;
					}
					else{
						colWidths[i] = numWidth9;
					}
				}
				else {colWidths[i] = numWidth9;
				}
			}
			break;
		case 7:
			for (int i = 0; i < colWidths.length; i++) {
				if (i == 0){
					colWidths[i] = nameWidth4;
				}
				else  if(i  == 5){
					colWidths[i] = nameWidth8;
				}
				else if(i == 4)
					colWidths[i] = nameWidth6;
				else
					colWidths[i] = numWidth9;
			}
			break;
		case 8:
			for (int i = 0; i < colWidths.length; i++) {
				if(i == 3){
					colWidths[i] = nameWidth4;
				}
				else{
					colWidths[i] = numWidth10;}
			}
			break;
		
		case 9:
			for (int i = 0; i < colWidths.length; i++) {
				if(i == 0){colWidths[i] = nameWidth4;}
				else{colWidths[i] = numWidth10;}
				
			}
			break;
		}
	}

	/**
	 * Returns null when the result is null, its code is not "1", or it has no items. Otherwise it
	 * fills a size-by-title-count grid, branching on the result class and then on listType. Cells
	 * that no branch sets stay null.
	 */
	@Override
	protected CharSequence[][] buildCellValues(ListResult lr) {
		CharSequence[][] cellValues = null;

		if (lr != null && "1".equals(lr.code)) {
			int size = lr.getItems().size();
			if (size == 0){
				cellValues = null;
			}
			else {

				cellValues = new CharSequence[size][getHeaderTitles().length];

				if (lr != null && lr instanceof EntryListResult) {
					EntryListResult result = (EntryListResult) lr;

					String codes[] = new String[size];

					for (int i = 0; i < size; i++) {
						// Builds one lookup code per row by putting the market code before the
						// stock code. getStockNames returns names in the same index order, so
						// nameStr[i] belongs to row i.
						codes[i] = toMarketCode((result.entries.get(i)).market) + (result.entries.get(i)).stockCode;
					}
					RSADataServiceImpl service = 
							(RSADataServiceImpl)TradeDataService.getInstance(0);
					
					// 根据股票代码查询股票名称
					String nameStr[] = service.getStockNames(codes);

					switch (listType){
					case 1:
					case 2:
					case 4:
					case 3:
					case 6:{
						for (int i = 0; i < size; i++) {
							OrderRecord record = result.entries.get(i);
							record.stockName = nameStr[i];
							// Column 0 falls back to the stock code when no name was found. The
							// order layout writes indexes 0 to 14, so its title array needs at
							// least 15 entries. Prices and average prices that fail to parse show
							// as 0.0 with 3 decimals. An empty trade type is labelled as "E", and
							// the raw value is the fallback.
							cellValues[i][0] = record != null && !record.stockName.equals("") ? record.stockName : record.stockCode;
							//价格
							cellValues[i][1] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(record.price, 0.0), 3);
							//委托数量
							cellValues[i][2] = NumberUtils.formatNumericString(record.volume, MarketConfig.NUMBER_FORMAT, true);

							//委托状态
							cellValues[i][3] = ResourceLabels.getOrderStatusLabel(resources, 
									record.status, 
									record.status);

							//买卖方向
							cellValues[i][5] = ResourceLabels.getOrderSideLabel(resources, 
									record.side, 
									record.side);

							//平均成交价格
							cellValues[i][6] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(record.avgPrice, 0.0), 3);

							//成交数量
							cellValues[i][4] = NumberUtils.formatNumericString(record.filledQty, 
									MarketConfig.NUMBER_FORMAT, true);

							//剩余数量
							cellValues[i][8] = NumberUtils.formatNumericString(record.outstandingQty, 
									MarketConfig.NUMBER_FORMAT, true);

							//交易类型
							cellValues[i][7] = ResourceLabels.getTradeTypeLabel(resources, 
									record.tradeType.equals("") ? "E" : record.tradeType, 
											record.tradeType);

							//委托时间
							if(listType == 4){
								// History orders can span several days, so type 4 shows the date
								// with the time, while same-day lists show only the time.
								cellValues[i][9] = TradeSession.formatDate(record.date) + " " + TradeSession.formatTime(record.time);
							}
							else{
								cellValues[i][9] = TradeSession.formatTime(record.time);
							}
							// The last columns carry the raw order id, market label, stock code,
							// order reference and remark.
							cellValues[i][10] = record.orderId;
							cellValues[i][11] = ResourceLabels.getMarketLabel(resources, 
									record.market, 
									record.market);

							cellValues[i][12] = record.stockCode;
							cellValues[i][13] = record.orderRef;
							cellValues[i][14] = record.remark;
						}
					} break;

					}

				}
				// Type 7 uses OrderHistoryItem rows, whose market comes from the exchange field.
				// Its columns are name, side, price, filled quantity, date-time, order id, market
				// and stock code.
				if (lr != null && lr instanceof PositionListResult) {
					PositionListResult result = (PositionListResult) lr;

					String codes[] = new String[size];

					for (int i = 0; i < size; i++) {
						codes[i] = toMarketCode(((OrderHistoryItem)(result.items.get(i))).exchange) + ((OrderHistoryItem)(result.items.get(i))).stockCode;
					}
					RSADataServiceImpl service = 
							(RSADataServiceImpl)TradeDataService.getInstance(0);
					
					// 根据股票代码查询股票名称
					String nameStr[] = service.getStockNames(codes);
					

					switch (listType){
					case 7:
						for (int i = 0; i < size; i++) {
							OrderHistoryItem item = (OrderHistoryItem) result.items.get(i);
							item.stockName = nameStr[i];
							cellValues[i][4] = TradeSession.formatDate(item.date) + " " + TradeSession.formatTime(item.time);
							cellValues[i][0] = item.stockName != null &&  !item.stockName.equals("") ? item.stockName : item.stockCode;
							cellValues[i][2] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(item.price, 0.0), 3);
							cellValues[i][3] = NumberUtils.formatNumericString(item.filledQty, MarketConfig.NUMBER_FORMAT, true);
							cellValues[i][1] = ResourceLabels.getOrderSideLabel(resources, item.side, item.side);
							cellValues[i][5] = item.orderId;
							cellValues[i][6] = ResourceLabels.getMarketLabel(resources, item.exchange, item.exchange);
							cellValues[i][7] = item.stockCode;
						}
						break;
					}
				}
				// Type 9 uses StockSummary rows. Its columns are name, trade date, settle date,
				// value date, quantity, market and stock code.
				if (lr != null && lr instanceof OrderListResult) {
					OrderListResult result = (OrderListResult) lr;

					String codes[] = new String[size];

					for (int i = 0; i < size; i++) {
						// The lookup code is the market code followed by the stock code; the
						// name found is stored in stockName.
						codes[i] = toMarketCode(((StockSummary)(result.items.get(i))).exchange) 
								+ ((StockSummary)(result.items.get(i))).stockCode;
					}
					RSADataServiceImpl service = 
							(RSADataServiceImpl)TradeDataService.getInstance(0);
					
					// 根据股票代码查询股票名称
					String nameStr[] = service.getStockNames(codes);

					switch (listType){
					case 9:
						for (int i = 0; i < size; i++) {
							StockSummary summary=(StockSummary) result.items.get(i);
							summary.stockName = nameStr[i];
							cellValues[i][1] = TradeSession.formatDate(summary.tradeDate);
							cellValues[i][2] = TradeSession.formatDate(summary.settleDate);
							cellValues[i][3] = TradeSession.formatDate(summary.valueDate);
							cellValues[i][5] = ResourceLabels.getMarketLabel(resources, summary.exchange, summary.exchange);
							cellValues[i][6] = summary.stockCode;
							// If no name was found, column 0 falls back to the stock code.
							cellValues[i][0] = (summary.stockName !=null && !summary.stockName.equals("")) ? summary.stockName : summary.stockCode;
							cellValues[i][4] = NumberUtils.formatNumericString(summary.quantity, MarketConfig.NUMBER_FORMAT, true);
						}
						break;
					}
				}
				// Type 8 cash rows need no name lookup. They fill only the three dates and the
				// signed-amount text.
				if (lr != null && lr instanceof NewsListResult) {
					NewsListResult result = (NewsListResult) lr;

					switch (listType){

					case 8:
						for (int i = 0; i < size; i++) {
							DetailedEntry item = (DetailedEntry) result.items.get(i);
							cellValues[i][0] = TradeSession.formatDate(item.tradeDate);
							cellValues[i][1] = TradeSession.formatDate(item.settleDate);
							cellValues[i][2] = TradeSession.formatDate(item.valueDate);

							// The signed amount is read from the amount field. A positive value is
							// labelled as a deposit and a negative one as a withdrawal, both shown
							// as an absolute value to 2 decimals; zero or unparsable shows "0.00".
							// For example, -150.5 shows the withdrawal label and "150.50".
							double cash = NumberUtils.parseDoubleOr(item.amount,0.0);
							String cashDesc = "0.00";
							if (cash > 0) {
								cashDesc = resources.getString(MarketConfig.getResId(resources, "gds_trade_cash_deposit", "string")) + " " + NumberUtils.formatDecimal(Math.abs(cash), 2);
							} else if (cash < 0) {
								cashDesc = resources.getString(MarketConfig.getResId(resources, "gds_trade_cash_draw", "string")) + " " + NumberUtils.formatDecimal(Math.abs(cash), 2);
							}
							cellValues[i][3] = cashDesc;
						}
						break;
					}
				}
			}
		}

		return cellValues;
	}

	/**
	 * Created in the field initializer and bound to this activity. onStatusChanged posts status
	 * text to it instead of handling it directly.
	 */
	private Handler handler5 = new OrderPushHandler(this);

	@Override
	public void onStatusChanged(String msg) {
		// The status string travels as obj, with what set to 0, and the handler processes it when
		// it takes the message from its queue.
		Message msgObj = new Message();
		msgObj.what = 0;
		msgObj.obj = msg;
		handler5.sendMessage(msgObj);
	}
	
	/**
	 * Stores the date and, once the view exists, redraws it as HTML: a white label, two
	 * non-breaking spaces, then the date as yyyy-MM-dd in yellow. The null check allows a call
	 * before onCreate has built the view.
	 */
	public void setOrderBeginDate(Calendar beginDate) {
		this.orderBeginDate = beginDate;
		// 更新视图状态
		if (beginDateView != null) {
			String text = new StringBuilder(
					"<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_from_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(beginDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();
			beginDateView.setText(Html.fromHtml(text));
		}
	}
	/**
	 * Same pattern as setOrderBeginDate, for the order-history end label.
	 */
	public void setOrderEndDate(Calendar endDate) {
		this.orderEndDate = endDate;
		// 更新视图状态
		if (endDateView != null) {
			String text = new StringBuilder(
					"<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_to_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(endDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();
			endDateView.setText(Html.fromHtml(text));
		}
	}

	/**
	 * Types 1 to 3 open the multi-order detail screen with the whole model and the selected index.
	 * Every other type, including 4, opens OrderDetailActivity and also passes listType so it can
	 * read that row layout.
	 */
	@Override
	protected void onRowClick(int position) {
		switch(listType){
		case 1:
		case 2:
		case 3:
		{
			Intent intent = new Intent();
			intent.setClass(this, OrderMultiDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", getModel());
			bundle.putInt("index", getSelectedRow());
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} break;
	
		default: {
			Intent intent = new Intent();
			intent.setClass(this, OrderDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("model", getModel());
			bundle.putInt("index", getSelectedRow());
			bundle.putInt("type", listType);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} break;
		}
	}

	/**
	 * Same redraw pattern, for the trade-history date labels. setHistoryEndDate below repeats it
	 * for the end date.
	 */
	public void setHistoryBeginDate(Calendar beginDate) {
		this.historyBeginDate = beginDate;
		// 更新视图状态
		if (historyBeginDateView != null) {
			String text = new StringBuilder(
					"<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_from_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(beginDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();
			historyBeginDateView.setText(Html.fromHtml(text));
		}
	}

	public void setHistoryEndDate(Calendar endDate) {
		this.historyEndDate = endDate;
		// 更新视图状态
		if (historyEndDateView != null) {
			String text = new StringBuilder(
					"<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_to_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(endDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();

			historyEndDateView.setText(Html.fromHtml(text));
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The two ranges use separate Calendar objects, so picking a date in one range does not
		// move the other.
		Calendar d1 = Calendar.getInstance();
		d1.add(Calendar.DAY_OF_MONTH, -7);
		this.orderBeginDate = d1;
		this.orderEndDate = Calendar.getInstance();
		Calendar d2 = Calendar.getInstance();
		d2.add(Calendar.DAY_OF_MONTH, -7);
		this.historyBeginDate = d2;
		this.historyEndDate = Calendar.getInstance();

		// The today bar has three tabs and sits in switchmenu. The order filter bar and the
		// history bar share switchmenu2, with the history bar hidden at first.
		todayMenuLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "switchmenu", "id"));
		todayTabBar = new ToolBar(this, 2, null);
		todayTabBar.setBackgroundColor(Color.parseColor("#303030"));
		todayTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_today_order", "string"), 0, 0));
		todayTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_today_tradeorder", "string"), 0, 0));
		todayTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "gds_trade_history_order_msg", "string"), 0, 0));

		todayMenuLayout.addView(todayTabBar);
		todayTabListener = new OrderListMenuListener(this);
		todayTabBar.setmOnTabClickListener(todayTabListener);

		orderMenuLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "switchmenu2", "id"));
		orderTabBar = new ToolBar(this, 2, null);
		orderTabBar.setBackgroundColor(Color.parseColor("#303030"));
		orderTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_all_orders", "string"), 0, 0));
		orderTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_finished_orders", "string"), 0, 0));
		orderTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_unfinished_orders", "string"), 0, 0));		

		tabListener = new OrderFilterMenuListener(this);
		orderTabBar.setmOnTabClickListener(tabListener);

		orderMenuLayout.addView(orderTabBar);

		historyTabBar = new ToolBar(this, 2, null);
		historyTabBar.setBackgroundColor(Color.parseColor("#303030"));
		historyTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_history_order", "string"), 0, 0));
		historyTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_history_tradeorder", "string"), 0, 0));
		historyTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_currency_access", "string"), 0, 0));
		historyTabBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "trade_stock_access", "string"), 0, 0));

		// The tabListener field is reused here. The order bar keeps the filter listener it was
		// given above, so only the field now refers to the history listener.
		tabListener = new OrderHistoryMenuListener(this);
		historyTabBar.setmOnTabClickListener(tabListener);

		orderMenuLayout.addView(historyTabBar);
		historyTabBar.setVisibility(View.GONE);
		historyMenuLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources, "switchmenu3", "id"));
		historyMenuLayout.setBackgroundColor(Color.parseColor("#303030"));
		// Row one holds the order-history range: begin label, spacer, end label, spacer and query
		// button. Tapping a label opens that date's click listener, and the button uses
		// ReloadClickListener.
		dateRow1 = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
				dateRow1.setLayoutParams(params);

				beginDateView = new TextView(this);
				String bItem1Str = new StringBuilder("<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_from_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(orderBeginDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();
				beginDateView.setText(Html.fromHtml(bItem1Str));
				beginDateView.setOnClickListener(new StartDateClickListener(this));
				endDateView = new TextView(this);
				String bItem2Str = new StringBuilder("<font color=\"#FFFFFF\">")
				.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_to_date", "string")))
				.append("</font>&nbsp;&nbsp;")
				.append("<font color=\"yellow\">")
				.append(NetDialogs.formatDate(orderEndDate, "yyyy-MM-dd"))
				.append("</font>")
				.toString();
				endDateView.setText(Html.fromHtml(bItem2Str));
				endDateView.setOnClickListener(new EndDateClickListener(this));
				queryButton1 = new TextView(this);
				queryButton1.setPadding(5, 0, 5, 2);
				queryButton1.setBackgroundResource(MarketConfig.getResId(resources, "trade_orderlist_btn_bg", "drawable"));
				queryButton1.setText("  " + resources.getString(MarketConfig.getResId(resources, "bottom_menu_query", "string")) + "  ");
				queryButton1.setOnClickListener(new ReloadClickListener(this));
				TextView queryTab1 = new TextView(this);
				queryTab1.setText("   ");
				TextView queryTab2 = new TextView(this);
				queryTab2.setText("   ");
				
				dateRow1.addView(beginDateView);
				dateRow1.addView(queryTab1);
				dateRow1.addView(endDateView);
				dateRow1.addView(queryTab2);
				dateRow1.addView(queryButton1);
				historyMenuLayout.setGravity(Gravity.CENTER);
				historyMenuLayout.addView(dateRow1);

				// Row two mirrors row one for the trade-history range, using the third and fourth
				// date listeners and RefreshClickListener.
				dateRow2 = new LinearLayout(this);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
						dateRow2.setLayoutParams(params2);

						historyBeginDateView = new TextView(this);
						String hbItem1Str = new StringBuilder("<font color=\"#FFFFFF\">")
						.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_from_date", "string")))
						.append("</font>&nbsp;&nbsp;")
						.append("<font color=\"yellow\">")
						.append(NetDialogs.formatDate(historyBeginDate, "yyyy-MM-dd"))
						.append("</font>")
						.toString();
						historyBeginDateView.setText(Html.fromHtml(hbItem1Str));
						historyBeginDateView.setOnClickListener(new ThirdDateClickListener(this));
						historyEndDateView = new TextView(this);
						String hbItem2Str = new StringBuilder("<font color=\"#FFFFFF\">")
						.append(resources.getString(MarketConfig.getResId(resources, "gds_trade_to_date", "string")))
						.append("</font>&nbsp;&nbsp;")
						.append("<font color=\"yellow\">")
						.append(NetDialogs.formatDate(historyEndDate, "yyyy-MM-dd"))
						.append("</font>")
						.toString();
						historyEndDateView.setText(Html.fromHtml(hbItem2Str));
						historyEndDateView.setOnClickListener(new FourthDateClickListener(this));
						historyQueryButton = new TextView(this);
						historyQueryButton.setPadding(5, 0, 5, 2);
						historyQueryButton.setBackgroundResource(MarketConfig.getResId(resources, "trade_orderlist_btn_bg", "drawable"));
						historyQueryButton.setText("  " + resources.getString(MarketConfig.getResId(resources, "bottom_menu_query", "string")) + "  ");
						historyQueryButton.setOnClickListener(new RefreshClickListener(this));
						TextView queryTab3 = new TextView(this);
						queryTab3.setText("   ");
						TextView queryTab4 = new TextView(this);
						queryTab4.setText("   ");
						
						dateRow2.addView(historyBeginDateView);
						dateRow2.addView(queryTab3);
						dateRow2.addView(historyEndDateView);
						dateRow2.addView(queryTab4);
						dateRow2.addView(historyQueryButton);
						historyMenuLayout.setGravity(Gravity.CENTER);
						historyMenuLayout.addView(dateRow2);

						// The whole date area starts hidden, and both rows sit inside it.
						historyMenuLayout.setVisibility(View.GONE);
	}
	
	/**
	 * listType is set before super.onResume(), so anything that runs during the superclass resume
	 * sees the new type. getInt returns 0 when "type" is absent, and 0 matches no case in the
	 * switches here. Only type 1 changes reloadFlag and the visible bars, while other types keep
	 * the current view state.
	 */
	@Override
	public void onResume() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			listType = bundle.getInt("type");
			switch(listType){
			case 1:
				this.reloadFlag = 1;
				this.orderMenuLayout.setVisibility(View.VISIBLE);
				this.orderTabBar.setVisibility(View.VISIBLE);
				this.historyTabBar.setVisibility(View.GONE);
				historyMenuLayout.setVisibility(View.GONE);
				// Marks the today-order and all-orders tabs by their string resource ids, matching
				// type 1.
				todayTabBar.setSelectResourceID(MarketConfig.getResId(resources, "trade_today_order", "string"));
				orderTabBar.setSelectResourceID(MarketConfig.getResId(resources, "trade_all_orders", "string"));
				break;
			}
		}
		super.onResume();
	}	
}
