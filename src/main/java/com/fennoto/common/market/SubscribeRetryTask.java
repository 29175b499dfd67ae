/*
 * Thread body that waits on the detail screen's stockPrice, then subscribes the given stock code
 * with arguments 0 and 3 and posts message 0 to firstHandler. A QueryTimeoutException skips the
 * subscription, reports the result, clears pendingData and closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class SubscribeRetryTask implements Runnable {
	final PriceDetail owner;
	private final String stockCode;

	SubscribeRetryTask(PriceDetail detail, String stockCode) {
		this.owner = detail;
		this.stockCode = stockCode;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.stockPrice);
			// The subscription happens only after waitForData returns normally, so a timed-out
			// query never subscribes.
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
