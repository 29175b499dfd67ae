/*
 * Thread body that waits on the detail screen's stockPrice, then calls subscribe for the stored
 * code with 0 and 3 and signals firstHandler with message 0. On QueryTimeoutException it reports
 * the result, clears pendingData and dismisses the progress dialog without subscribing.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class SubscribeTask implements Runnable {
	final PriceDetail owner;
	private final String stockCode;

	SubscribeTask(PriceDetail detail, String stockCode) {
		this.owner = detail;
		this.stockCode = stockCode;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.stockPrice);
			// The subscription follows a successful wait and comes before the handler message, so
			// the handler runs after subscribe has been called.
			owner.quoteRequester.subscribe(stockCode, 0, 3);
			owner.firstHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.onRequestFinished(e.getResult());
			owner.quoteRequester.pendingData = null;
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
	}
}
