/*
 * Runs on a worker thread started by OrderResultHandler for message 0. It sets up the activity's
 * order DataTable (headers, colours, column widths, a base column), fetches today's orders for
 * TradeSession.accountNo, resolves stock names in one batch call, formats each order into a row of
 * cells, and installs the rows, the row colours and a row-click listener. Results other than
 * success go to loadingHandler as what 2 with a code, and what 1 is sent at the end in every case.
 */
package com.fennoto.gds.trade;

import android.graphics.Color;
import android.os.Message;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

class OrderListLoader implements Runnable {
	final OrderResultHandler handler;

	OrderListLoader(OrderResultHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {

			handler.activity.orderListView = (DataTable) handler.activity
					.findViewById(MarketConfig.getResId(handler.activity.resources,
							"data_table", "id"));
			final CharSequence[] orderListTitles = handler.activity.resources
					.getTextArray(MarketConfig.getResId(handler.activity.resources,
							"gds_trade_orderlist_titles", "array"));
			handler.activity.orderListView.setHeaderTitles(orderListTitles);
			handler.activity.orderListView.setHeaderBgResouceId(MarketConfig
					.getResId(handler.activity.resources, "tradetableheaderbg",
							"drawable"));
			handler.activity.orderListView.setHeaderFgColor(Color
					.parseColor("#000000"));
			handler.activity.orderListView.setUnselectedOddRowBgColor(Color
					.parseColor("#dedfde"));
			handler.activity.orderListView.setUnselectedEvenRowBgColor(Color
					.parseColor("#ffffff"));
			// Column widths by index: 0 gets nameWidth4, 10 gets nameWidth8, 14 gets nameWidth6,
			// and every other column, 9 included, gets digitWidth9.
			int[] widthArray = new int[orderListTitles.length];
			for (int i = 0; i < widthArray.length; i++) {
				if (i == 0)
					widthArray[i] = handler.activity.nameWidth4;
				else if (i == 10)
					widthArray[i] = handler.activity.nameWidth8;
				else if (i == 9)
					widthArray[i] = handler.activity.digitWidth9;
				else if (i == 14)
					widthArray[i] = handler.activity.nameWidth6;
				else {
					widthArray[i] = handler.activity.digitWidth9;
				}
			}
			handler.activity.orderListView.setColWidthArray(widthArray);

			// The one-element array holds 0, so column 0, the name column, is the only base
			// column.
			int[] frozenColsArray = new int[1];
			handler.activity.orderListView.setBaseColIndexArray(frozenColsArray);
			handler.activity.orderList = handler.activity.tradeService
					.getTodayOsOrder(TradeSession.accountNo,
							handler.activity.defaultLot);
			// defaultLot is used for this one fetch and is then reset to 0, so later reloads
			// request with 0.
			handler.activity.defaultLot = 0;

			// Success is code "1". A null result also enters this branch and, having no entries,
			// falls through to the -32 report below; any other code goes to the outer else.
			if ((handler.activity.orderList == null)
					|| ("1".equals(handler.activity.orderList.code))) {
				if (handler.activity.orderList != null
						&& handler.activity.orderList.entries.size() >= 1) {
					int rowSize = handler.activity.orderList.getItems().size();
					if (rowSize > 0) {
						// Each row has one cell per title, and cells up to index 14 are written
						// below, so fewer than 15 titles throws and ends in the catch.
						CharSequence[][] orderListValues = new CharSequence[rowSize][orderListTitles.length];
						// Names are fetched in a single call keyed by market code plus stock code,
						// and stockName[i] is matched back to entry i.
						String[] tempStockCode = new String[rowSize];
						for (int i = 0; i < rowSize; i++) {
							tempStockCode[i] = handler.activity
									.toMarketCode(handler.activity.orderList.entries.get(i).market)
									+ handler.activity.orderList.entries.get(i).stockCode;
						}
						RSADataServiceImpl tempStockServce = (RSADataServiceImpl) TradeDataService
								.getInstance(0);
						String[] stockName = tempStockServce
								.getStockNames(tempStockCode);
						// decimal is declared outside the loop: USA rows use 4, CNY rows use 3,
						// SZB/SHB screens use 3, and any other row keeps the previous row's value,
						// for example 4 after a USA row.
						int decimal = 3;
						for (int i = 0; i < rowSize; i++) {
							OrderRecord order = handler.activity.orderList.entries
									.get(i);
							order.stockName = stockName[i];
							if (order.market.equals("USA"))
								decimal = 4;
							else if (order.market.equals("CNY"))
								decimal = 3;
							else if ("SZB"
									.equals(handler.activity.marketCode)
									|| "SHB"
											.equals(handler.activity.marketCode)) {
								decimal = 3;
							}
							// Falls back to the stock code when the batch lookup returned no name.
							orderListValues[i][0] = (order.stockName == null || order.stockName
									.equals("")) ? order.stockCode : order.stockName;
							orderListValues[i][1] = NumberUtils
									.formatDecimal(
											NumberUtils.parseDoubleOr(order.price,
													0), decimal);
							orderListValues[i][2] = NumberUtils
									.formatNumericString(order.volume,
											MarketConfig.volumeUnit, true);
							orderListValues[i][3] = ResourceLabels
									.getOrderStatusLabel(
											handler.activity.resources,
											order.status, order.status);
							orderListValues[i][5] = ResourceLabels
									.getOrderSideLabel(
											handler.activity.resources,
											order.side, order.side);
							orderListValues[i][6] = NumberUtils
									.formatDecimal(
											NumberUtils.parseDoubleOr(order.avgPrice,
													0), decimal);
							orderListValues[i][4] = NumberUtils
									.formatNumericString(order.filledQty,
											MarketConfig.volumeUnit, true);
							orderListValues[i][8] = NumberUtils
									.formatNumericString(order.outstandingQty,
											MarketConfig.volumeUnit, true);
							orderListValues[i][7] = ResourceLabels
									.getTradeTypeLabel(
											handler.activity.resources,
											order.tradeType, order.tradeType);
							orderListValues[i][9] = TradeSession
									.formatTime(order.time);
							orderListValues[i][10] = order.orderId;
							orderListValues[i][11] = ResourceLabels
									.getMarketLabel(
											handler.activity.resources,
											order.market, order.market);
							orderListValues[i][12] = order.stockCode;
							orderListValues[i][13] = order.orderRef;
							orderListValues[i][14] = order.remark;
						}
						handler.activity.orderListView
								.setCellValues(orderListValues);
						// Signal colours go to the first (base-column) table and the per-row
						// colours to the second.
						int[] rowColors = handler.activity
								.buildRowColors(handler.activity.orderList);
						int[] signalColors = handler.activity
								.buildSignalColors(handler.activity.orderList);
						handler.activity.orderListView
								.setFirstTableRowColorArray(signalColors);
						handler.activity.orderListView
								.setSecondTableRowColorArray(rowColors);
					}
					// Row taps reach activity.onOrderSelected through RowClickListener.
					handler.activity.orderListView
							.setOnRowClickListener(new RowClickListener(this));

				} else {
					// no orders: clear the table and report code -32
					handler.activity.orderListView.setCellValues(null);
					Message stopLoading = new Message();
					stopLoading.what = 2;
					stopLoading.obj = "-32";
					handler.activity.loadingHandler.sendMessage(stopLoading);
				}
			} else {
				if (handler.activity.orderList != null) {
					Message stopLoading = new Message();
					stopLoading.what = 2;
					// The failure code itself is sent as the message payload for display.
					stopLoading.obj = handler.activity.orderList.code;

					handler.activity.loadingHandler.sendMessage(stopLoading);
				}

			}
			// initUI2 runs for the filled, empty and failure outcomes alike.
			handler.activity.orderListView.initUI2(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			handler.activity.loadingHandler.sendEmptyMessage(1);
		}
	}
}
