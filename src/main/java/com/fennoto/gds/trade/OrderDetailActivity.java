/*
 * Shows one record of a trade list in a fixed-slot detail layout. The record kind comes from the
 * int "type" extra, which onResume reads before the superclass resumes. That type picks the header
 * titles, the title text (with TradeSession.accountId in brackets) and the record class bindValues
 * fills: OrderRecord for 1–4 and 6, OrderHistoryItem for 7, DetailedEntry for 8 and StockSummary
 * for 9. Each method is a hook overridden from TradeDetailActivity2. The bottom toolbar carries
 * previous, next and back tabs, whose presses go to OrderDetailMenuListener.
 */
package com.fennoto.gds.trade;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.DetailedEntry;
import com.fennoto.gds.trade.model.OrderHistoryItem;
import com.fennoto.gds.trade.model.OrderRecord;
import com.fennoto.gds.trade.model.StockSummary;
import com.fennoto.gds.trade.service.TradeSession;

/*******************************************************************************
 * 订单、撤单、成交、资金流水、股票明细
 ******************************************************************************/
public class OrderDetailActivity extends TradeDetailActivity2 {
	/** 页面传递参数 */
	private int type;

	/**
	 * Type 6 shares the order-list titles with types 1–4, while 7, 8 and 9 each have their own
	 * array. Any other value, such as 5, returns null.
	 */
	@Override
	protected CharSequence[] getHeaderTitles() {
		CharSequence[] titles = null;
		switch (this.type) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 6:
			titles = resources.getTextArray(MarketConfig.getResId(resources,
					"gds_trade_orderlist_titles", "array"));
			break;
		case 7:
			titles = resources.getTextArray(MarketConfig.getResId(resources,
					"gds_trade_history_trade_titles", "array"));
			break;
		case 8:
			titles = resources.getTextArray(MarketConfig.getResId(resources,
					"gds_trade_cashlist_titles", "array"));
			break;
		case 9:
			titles = resources.getTextArray(MarketConfig.getResId(resources,
					"gds_trade_stockrecords_titles", "array"));
			break;
		default:
			break;
		}
		return titles;
	}

	@Override
	protected void onDataReady2() {
		// When this hook fires, the page returns to the previous screen, passing false to
		// backToPreviousActivity.
		backToPreviousActivity(false);
	}

	@Override
	protected int getButtonTextRes() {
		return MarketConfig.getResId(resources, "bottom_back", "string");
	}

	/**
	 * Types 6 and 7 share the trade-detail label even though their header titles differ. An
	 * unlisted type yields an empty title.
	 */
	@Override
	protected String getTitleText() {
		String title = "";
		switch (this.type) {
		case 1:
		case 2:
		case 3:
		case 4:
			title = resources.getString(MarketConfig.getResId(resources,
					"trade_orderdetail", "string"))
					+ "["
					+ TradeSession.accountId + "]";
			break;
		case 6:
		case 7:
			title = resources.getString(MarketConfig.getResId(resources,
					"trade_tradedetail", "string"))
					+ "["
					+ TradeSession.accountId + "]";
			break;
		case 8:
			title = resources.getString(MarketConfig.getResId(resources,
					"trade_funds_history_detail", "string"))
					+ "["
					+ TradeSession.accountId + "]";
			break;
		case 9:
			title = resources.getString(MarketConfig.getResId(resources,
					"trade_stock_history_detail", "string"))
					+ "[" + TradeSession.accountId + "]";
			break;
		}
		return title;
	}

	@Override
	protected void setupBottomToolBar(ToolBar toolBar) {
		// Tabs are added in the order previous, next, back, each with a normal and a pressed
		// drawable; the listener receives every tab press.
		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "menu_prev", "string"),MarketConfig.getResId(resources, "menu_shangyi1","drawable"),MarketConfig.getResId(resources, "menu_shangyi2","drawable")));
		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources, "menu_next", "string"),MarketConfig.getResId(resources, "menu_xiayi1", "drawable"),MarketConfig.getResId(resources, "menu_xiayi2","drawable")));
		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,"bottom_menu_back", "string"),MarketConfig.getResId(resources, "menu_fanhui1","drawable"),MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
		toolBar.setmOnTabClickListener(new OrderDetailMenuListener(this));
	}

	/**
	 * Each record class fills only its own type; any other combination leaves the views unchanged.
	 * Indexes are fixed slots in the detail layout, not in source order.
	 */
	@Override
	protected void bindValues(TextView[] detailViews, Object data) {
		if (data == null) {
			return;
		}
		if (data instanceof OrderRecord) {
			switch (this.type) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
				OrderRecord orderRecord = (OrderRecord) data;
				// An empty stock name falls back to the stock code.
				detailViews[0]
						.setText(orderRecord.stockName.equals("") ? orderRecord.stockCode
								: orderRecord.stockName);
				// Numeric strings are parsed with 0 as the fallback. Prices are shown with 3
				// decimals and quantities with 0.
				detailViews[1]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderRecord.price, 0), 3));
				detailViews[2]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderRecord.volume, 0), 0));
				detailViews[3].setText(ResourceLabels.getOrderStatusLabel(
						resources, orderRecord.status, orderRecord.status));
				detailViews[5].setText(ResourceLabels.getOrderSideLabel(
						resources, orderRecord.side, orderRecord.side));
				detailViews[6]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderRecord.avgPrice, 0), 3));
				detailViews[4]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderRecord.filledQty, 0), 0));
				detailViews[8]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderRecord.outstandingQty, 0), 0));
				detailViews[7].setText(ResourceLabels.getTradeTypeLabel(
						resources, orderRecord.tradeType, orderRecord.tradeType));
				// Only type 4 shows the date before the time; the other order types show the time
				// alone.
				if (this.type == 4) {
					detailViews[9].setText(TradeSession
							.formatDate(orderRecord.date)
							+ " "
							+ TradeSession.formatTime(orderRecord.time));
				} else {
					detailViews[9].setText(TradeSession
							.formatTime(orderRecord.time));
				}
				detailViews[10].setText(orderRecord.orderId);
				detailViews[12].setText(orderRecord.stockCode);
				detailViews[11].setText(ResourceLabels.getMarketLabel(resources, orderRecord.market, orderRecord.market));
				detailViews[14].setText(orderRecord.remark);
				break;
			default:
				break;
			}
		} else if (data instanceof OrderHistoryItem) {
			switch (this.type) {
			case 7:
				OrderHistoryItem orderHistoryItem = (OrderHistoryItem) data;
				// For history trades, slot 4 holds the combined date and time and slot 1 the side,
				// so the slot meanings differ from the OrderRecord branch.
				detailViews[4]
						.setText(TradeSession.formatDate(orderHistoryItem.date)
								+ " "
								+ TradeSession.formatTime(orderHistoryItem.time));
				detailViews[0]
						.setText(orderHistoryItem.stockName.equals("") ? orderHistoryItem.stockCode
								: orderHistoryItem.stockName);
				detailViews[2]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderHistoryItem.price, 0), 3));
				detailViews[3]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(orderHistoryItem.filledQty, 0), 0));
				detailViews[1].setText(ResourceLabels.getOrderSideLabel(
						resources, orderHistoryItem.side, orderHistoryItem.side));
				detailViews[5].setText(orderHistoryItem.orderId);
				detailViews[7].setText(orderHistoryItem.stockCode);
				break;
			default:
				break;
			}
		} else if (data instanceof StockSummary) {
			switch (this.type) {
			case 9:
				StockSummary stockSummary = (StockSummary) data;
				// Slots 1 to 3 hold the trade, settle and value dates, and slot 0 holds the name
				// with the code as fallback.
				detailViews[1].setText(TradeSession
						.formatDate(stockSummary.tradeDate));
				detailViews[2].setText(TradeSession
						.formatDate(stockSummary.settleDate));
				detailViews[3].setText(TradeSession
						.formatDate(stockSummary.valueDate));
				detailViews[6].setText(stockSummary.stockCode);
				detailViews[0]
						.setText(stockSummary.stockName.equals("") ? stockSummary.stockCode
								: stockSummary.stockName);
				detailViews[4]
						.setText(NumberUtils.formatDecimal(NumberUtils
								.parseDoubleOr(stockSummary.quantity, 0), 0));
				break;
			default:
				break;
			}
		} else if (data instanceof DetailedEntry) {
			switch (this.type) {
			case 8:
				DetailedEntry detailedEntry = (DetailedEntry) data;
				detailViews[0]
						.setText(TradeSession.formatDate(detailedEntry.tradeDate));

				detailViews[1]
						.setText(TradeSession.formatDate(detailedEntry.settleDate));

				detailViews[2]
						.setText(TradeSession.formatDate(detailedEntry.valueDate));

				// The sign picks the label and the magnitude is formatted to 2 decimals. For
				// example, -250 gives the draw label, a space and 250 formatted. Exactly 0 leaves
				// the unlabelled "0.00".
				double funds = NumberUtils.parseDoubleOr(detailedEntry.amount, 0);
				String amount = "0.00";
				if (funds > 0) {
					amount = resources.getString(MarketConfig.getResId(resources,
							"gds_trade_cash_deposit", "string"))
							+ " "
							+ NumberUtils.formatDecimal(Math.abs(funds), 2);
				} else if (funds < 0) {
					amount = resources.getString(MarketConfig.getResId(resources,
							"gds_trade_cash_draw", "string"))
							+ " "
							+ NumberUtils.formatDecimal(Math.abs(funds), 2);
				}
				detailViews[3].setText(amount);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		Intent intent = getIntent();
		Bundle param = intent.getExtras();
		// The type is assigned before super.onResume() because every overridden hook switches on
		// it. A launch without extras makes getExtras() return null and this line throw.
		this.type = param.getInt("type");
		super.onResume();
	}
}
