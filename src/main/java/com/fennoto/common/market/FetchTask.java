/*
 * Worker body that waits on the news list held by the listener's activity and then posts message 0
 * to that activity's handler. On QueryTimeoutException it passes the carried result to
 * onRequestFinished, drops the pending data and closes any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class FetchTask implements Runnable {
	final NewsMinesPageListener owner;

	FetchTask(NewsMinesPageListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.activity.newsList);
			owner.activity.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.activity.onRequestFinished(e.getResult());
			// Clearing pendingData here stops NewsHandler from reading a reply left over from the
			// timed-out request.
			owner.activity.dataManager.pendingData = null;
			if (owner.activity.progressDialog != null)
				owner.activity.progressDialog.dismiss();
		}
	}
}
