package com.fennoto.common.market;

import com.fennoto.common.common.util.ServiceUtils;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * Refresh worker; waits on stockPrice and signals firstHandler, or on timeout reports the error.
 */
class PriceRefreshTask implements Runnable {
	final PriceDetailBottomListener owner;

	PriceRefreshTask(PriceDetailBottomListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		try {
			ServiceUtils.waitForData(owner.owner.stockPrice);
			owner.owner.firstHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.owner.showError(e.getResult());
			owner.owner.quoteRequester.pendingInfo = null;
			if (owner.owner.progressDialog != null)
				owner.owner.progressDialog.dismiss();
		}
	}
}
