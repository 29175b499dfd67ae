/*
 * Waits off the main thread for detailList.request to fill, then signals loadHandler; on timeout
 * it reports the failure and clears the shared pending result.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class DetailKLineTask implements Runnable {
	
	final DetailList detailList;

	DetailKLineTask(DetailList detailList) {
		this.detailList = detailList;
	}
	
	public void run() {
		try {
			NetDialogs.waitForData(detailList.request);
			detailList.loadHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			detailList.onRequestFinished(e.getResult());
			detailList.session.pendingData = null;
		}
	}
}
