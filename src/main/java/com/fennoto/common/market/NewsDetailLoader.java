/*
 * Worker body that waits on the activity's detailRequest and then posts message 0 to its handler.
 * On QueryTimeoutException it reports the carried result, drops the pending data and closes the
 * progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsDetailLoader implements Runnable {
	final NewsMinesActivity owner;

	NewsDetailLoader(NewsMinesActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.detailRequest);
			owner.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.onRequestFinished(e.getResult());
			// Clearing pendingData keeps NewsHandler from acting on data from the abandoned
			// request.
			owner.dataManager.pendingData = null;
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
	}
}
