/*
 * Loads everything the teletext screen shows for one stock on a background thread and passes the
 * results to the activity's views and handler. A load starts only when dataManager.pendingData is
 * null; otherwise the progress dialog is only closed. The steps run in a fixed order: a bottom
 * tip, the quote, the recent ticks and, on the older flow for ordinary stocks, the broker depth
 * split into buy and sell sides. Push subscriptions are registered last when pushFlag is 1. A
 * blocking wait follows each request, so the steps run one after another on this thread.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.IdItem;
import com.fennoto.common.market.model.ItemList;
import com.fennoto.common.market.model.OrderRecord;

class TeletextLoadThread extends Thread {
	final TeletextActivity activity;

	TeletextLoadThread(TeletextActivity teletextActivity) {
		this.activity = teletextActivity;
	}

	@Override
	public void run() {
		// Status is set to 0 here and again before the quote request, and the checks below test it
		// for 1 after each wait.
		this.activity.stockPrice.status = 0;
		if (this.activity.dataManager.pendingData == null) {
			MarketConfig.requesting = false;
			try {
				// A code starting with E or e, for a stock that is neither an index nor a
				// composition stock, first gets a quote subscription and a wait of up to 2000 ms.
				// A timeout there is only logged, and the tip shows the stock's message when
				// status reached 1 and is cleared otherwise. Codes starting with N get the
				// us_stock_tip_info text; all others clear the tip.
				boolean startsWithE = 'E' == this.activity.stockPrice.code.charAt(0)
						|| 'e' == this.activity.stockPrice.code.charAt(0);
				if (!this.activity.isIndexStock
						&& !this.activity.isCompositionStock && startsWithE) {
					this.activity.dataManager
							.subscribeQuote(this.activity.stockPrice);
					try {
						NetDialogs.waitForDataTimeout(
								this.activity.stockPrice, 2000L);
					} catch (QueryTimeoutException queryTimeoutException) {
						queryTimeoutException.printStackTrace();
					}
					if (this.activity.stockPrice != null
							&& this.activity.stockPrice.status == 1)
						this.activity.topToolBar
								.setBottomTips(this.activity.stockPrice.message);
					else
						this.activity.topToolBar.setBottomTips(null);
				} else if ('N' == this.activity.stockPrice.code.charAt(0)) {
					this.activity.topToolBar.setBottomTips(this.activity.res
							.getString(MarketConfig.getResId(
									this.activity.res,
									"us_stock_tip_info", "string")));
				} else {
					this.activity.topToolBar.setBottomTips(null);
				}
				this.activity.stockPrice.status = 0;
				this.activity.dataManager.requestQuote(this.activity.stockPrice);
				NetDialogs.waitForData(this.activity.stockPrice);
				// Message 4 updates the title as soon as the quote wait ends, before either flow
				// branch runs.
				this.activity.stockUpdateHandler.sendEmptyMessage(4);
				if (MarketConfig.useNewFlow) {
					// A status of 1 with a message containing SUSPENDED sends message 3 to show
					// the suspended hint; message 1 then renders the price.
					if ((this.activity.stockPrice.status == 1)
							&& (this.activity.stockPrice.message != null)
							&& (this.activity.stockPrice.message
									.indexOf("SUSPENDED") != -1))
						this.activity.stockUpdateHandler.sendEmptyMessage(3);
					this.activity.stockUpdateHandler.sendEmptyMessage(1);
					this.activity.stockPriceView
							.setStockPrice(this.activity.stockPrice);
					// The new flow requests 4 ticks for a composition stock and 3 for any other,
					// where the older flow requests 10 and 3.
					this.activity.tradeHistory = new OrderRecord();
					this.activity.tradeHistory.orderId = this.activity.stockPrice.code;
					if (this.activity.isCompositionStock)
						this.activity.tradeHistory.pageSize = 4;
					else
						this.activity.tradeHistory.pageSize = 3;
					this.activity.dataManager
							.requestTicks(this.activity.tradeHistory);
					NetDialogs.waitForData(this.activity.tradeHistory);
					this.activity.stockPriceView
							.updateTrade(this.activity.tradeHistory);
					// pendingData is cleared and the activity registered with the data manager
					// before the code is subscribed with the argument pairs (1, 8) and (1, 1).
					if (MarketConfig.pushFlag == 1) {
						this.activity.dataManager.pendingData = null;
						this.activity.dataManager.activity = this.activity;
						this.activity.dataManager.subscribe(
								this.activity.stockPrice.code, 1, 8);
						this.activity.dataManager.subscribe(
								this.activity.stockPrice.code, 1, 1);
					}
					if (this.activity.progressDialog != null)
						this.activity.progressDialog.dismiss();
				} else {
					if ((this.activity.stockPrice.status == 1)
							&& (this.activity.stockPrice.message != null)
							&& (this.activity.stockPrice.message
									.indexOf("SUSPENDED") != -1))
						this.activity.stockUpdateHandler.sendEmptyMessage(3);
					this.activity.stockUpdateHandler.sendEmptyMessage(1);
					// Only an uppercase E code gets message 2 and the expand button, unlike the
					// E-or-e test above.
					if ('E' == this.activity.stockPrice.code.charAt(0))
						this.activity.stockUpdateHandler.sendEmptyMessage(2);
					this.activity.stockPriceView
							.setStockPrice(this.activity.stockPrice);
					this.activity.tradeHistory = new OrderRecord();
					this.activity.tradeHistory.orderId = this.activity.stockPrice.code;
					if (this.activity.isCompositionStock)
						this.activity.tradeHistory.pageSize = 10;
					else
						this.activity.tradeHistory.pageSize = 3;
					this.activity.dataManager
							.requestTicks(this.activity.tradeHistory);
					NetDialogs.waitForData(this.activity.tradeHistory);
					this.activity.stockPriceView
							.updateTrade(this.activity.tradeHistory);
					if (!this.activity.isCompositionStock
							&& !this.activity.isIndexStock) {
						// Depth is loaded for ordinary stocks only. After the wait, requesting is
						// cleared again and the list is split in half: with 10 items, indexes 0 to
						// 4 go to buyDepth and 5 to 9 to sellDepth, and with 9 items the buy side
						// takes 4 and the sell side 5.
						this.activity.auxDepth = new ItemList();
						this.activity.auxDepth.code = this.activity.stockPrice.code;
						this.activity.dataManager.loadDepth(
								this.activity.auxDepth, true);
						NetDialogs.waitForData(this.activity.auxDepth);
						MarketConfig.requesting = false;
						int size = this.activity.auxDepth.items.size();
						this.activity.buyDepth = new ItemList();
						this.activity.sellDepth = new ItemList();
						// The first half of the list goes to the buy side, the rest to the sell side
						for (int i = 0; i < size / 2; i++)
							this.activity.buyDepth.items
									.add(this.activity.auxDepth.items
											.get(i));
						for (int j = size / 2; j < size; j++)
							this.activity.sellDepth.items
									.add(this.activity.auxDepth.items
											.get(j));
						// With push on, the older flow also subscribes (1, 2) for ordinary stocks,
						// before (1, 8) and (1, 1); broker views that exist then get the split
						// lists.
						if (MarketConfig.pushFlag == 1) {
							this.activity.dataManager.activity = this.activity;
							this.activity.dataManager.subscribe(
									this.activity.stockPrice.code, 1, 2);
							this.activity.dataManager.subscribe(
									this.activity.stockPrice.code, 1, 8);
							this.activity.dataManager.subscribe(
									this.activity.stockPrice.code, 1, 1);
						}
						if (this.activity.buyBrokerView != null)
							this.activity.buyBrokerView
									.setData(this.activity.buyDepth);
						if (this.activity.sellBrokerView != null)
							this.activity.sellBrokerView
									.setData(this.activity.sellDepth);
						if (this.activity.progressDialog != null)
							this.activity.progressDialog.dismiss();
						// The finally block still runs on this return, so pendingData is cleared
						// and the dialog closed.
						return;
					}
					if (MarketConfig.pushFlag == 1) {
						this.activity.dataManager.activity = this.activity;
						this.activity.dataManager.subscribe(
								this.activity.stockPrice.code, 1, 8);
						this.activity.dataManager.subscribe(
								this.activity.stockPrice.code, 1, 1);
					}
					if (this.activity.progressDialog != null)
						this.activity.progressDialog.dismiss();
				}
			} catch (QueryTimeoutException queryTimeoutException) {
				// A timeout from any of the later blocking waits skips the remaining steps and
				// passes the exception's result to onRequestFinished.
				this.activity.onRequestFinished(queryTimeoutException.getResult());
				queryTimeoutException.printStackTrace();
			} finally {
				// pendingData is cleared after every load that started, so the next load thread
				// passes the null check and starts a new load.
				this.activity.dataManager.pendingData = null;
				if (this.activity.progressDialog != null)
					this.activity.progressDialog.dismiss();
			}
			return;
		} else if (this.activity.progressDialog != null) {
			this.activity.progressDialog.dismiss();
		}
	}
}
