/*
 * Worker body for refreshing news: it waits on newsList and then hands off to the activity's
 * handler with message 0. A QueryTimeoutException instead reports the result, clears pendingData
 * and dismisses the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsListRefresher implements Runnable {
	final NewsMinesActivity owner;

	NewsListRefresher(NewsMinesActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(owner.newsList);
			owner.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			owner.onRequestFinished(e.getResult());
			// Clearing pendingData means NewsHandler finds no reply and takes its error branch.
			owner.dataManager.pendingData = null;
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
	}
}
