package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * Waits in the background for refreshed trade data, then signals the page.
 */
class DetailRefreshTask implements Runnable {

	final DetailBottomListener bottomListener;
	
	DetailRefreshTask(DetailBottomListener bottomListener) {
		this.bottomListener = bottomListener;
	}
	
	public void run() {
		try {
			NetDialogs.waitForData(bottomListener.detailList.trade);
			bottomListener.detailList.timeoutHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			// On timeout the result is reported and cleared so the next refresh is allowed.
			bottomListener.detailList.onRequestFinished(e.getResult());
			bottomListener.detailList.session.pendingData = null;
		}
	}
}
