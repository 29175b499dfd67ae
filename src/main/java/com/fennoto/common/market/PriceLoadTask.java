/*
 * Worker body that waits on the detail screen's detailRequest and then posts message 0 to
 * requestHandler. On QueryTimeoutException it reports the result, clears
 * quoteRequester.pendingData and closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class PriceLoadTask implements Runnable {
	final PriceDetail owner;

	PriceLoadTask(PriceDetail detail) {
		this.owner = detail;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.detailRequest);
			owner.requestHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.onRequestFinished(e.getResult());
			// Clearing pendingData also releases the refresh guard in PriceDetailBottomListener,
			// which refuses to start while pendingData is set.
			owner.quoteRequester.pendingData = null;
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
	}
}
