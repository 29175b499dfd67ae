/*
 * Reloads a stock detail off the main thread: waits for the stock record, resets the name and
 * title, requests and waits for ticks, subscribes to the code and signals timeoutHandler. On
 * timeout it reports the result and clears session.pendingData so a new query can start.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.StockDetail;

class DetailReloadTask implements Runnable {
	
	final DetailList list;
	private final StockDetail stock;
	private final String code;

	DetailReloadTask(DetailList list, StockDetail stock, String code) {
		this.list = list;
		this.stock = stock;
		this.code = code;
	}

	public void run() {
		try {
			NetDialogs.waitForData(stock);
			//设置股票名称
			list.stockName = stock.name;
			//重设窗口标题
			list.title = list.stockName + "[" + NetDialogs.formatStockCode(stock.code) + "]";
			list.session.requestTicks(list.trade);
			NetDialogs.waitForData(list.trade);
			list.session.subscribe(code, 0, 1);
			list.timeoutHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			list.onRequestFinished(e.getResult());
			list.session.pendingData = null;
		}
	}
}
