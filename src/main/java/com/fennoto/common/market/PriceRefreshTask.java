/*
 * Thread body started by the bottom bar's refresh item. It waits on the detail screen's stockPrice
 * and then posts message 0 to firstHandler. On QueryTimeoutException it reports the result, clears
 * quoteRequester.pendingData and closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class PriceRefreshTask implements Runnable {
	final PriceDetailBottomListener owner;

	PriceRefreshTask(PriceDetailBottomListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.owner.stockPrice);
			owner.owner.firstHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.owner.onRequestFinished(e.getResult());
			// Clearing pendingData lets the next refresh tap pass the guard in
			// PriceDetailBottomListener.
			owner.owner.quoteRequester.pendingData = null;
			if (owner.owner.progressDialog != null)
				owner.owner.progressDialog.dismiss();
		}
	}
}
