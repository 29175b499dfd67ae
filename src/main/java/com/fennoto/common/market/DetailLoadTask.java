/*
 * Loads a stock's detail in order: waits for the stock record, sets the name and a title of the
 * form name[code], requests ticks for the trade and waits for them, subscribes to the code, then
 * signals timeoutHandler. Each wait blocks, so it must run off the main thread.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.StockDetail;

class DetailLoadTask implements Runnable {
	
	final DetailList list;
	private final StockDetail stock;
	private final String code;
	
	DetailLoadTask(DetailList list, StockDetail stock, String code) {
		this.list = list;
		this.stock = stock;
		this.code = code;
	}
	
	public void run() {
		try {
			NetDialogs.waitForData(stock);
			list.stockName = stock.name;
			list.title = list.stockName + "[" + NetDialogs.formatStockCode(stock.code) + "]";
			list.session.requestTicks(list.trade);
			NetDialogs.waitForData(list.trade);
			list.session.subscribe(code, 0, 1);
			list.timeoutHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			// On timeout the failure is reported and the result cleared so a new query may start.
			list.onRequestFinished(e.getResult());
			list.session.pendingData = null;
		}
	}
}
