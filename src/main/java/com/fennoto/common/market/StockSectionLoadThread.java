/*
 * Loads the stock section data on a background thread and reports the outcome to the activity's
 * refresh handler. A load starts only when sectionInfo.pendingData is null; otherwise the thread
 * only closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;

class StockSectionLoadThread extends Thread {
	final StockSectionActivity activity;

	StockSectionLoadThread(StockSectionActivity stockSectionActivity) {
		this.activity = stockSectionActivity;
	}

	@Override
	public void run() {
		if (this.activity.sectionInfo.pendingData == null) {
			MarketConfig.requesting = false;
			this.activity.sectionInfo.fetchSection(this.activity.sectionModel);
			try {
				NetDialogs.waitForData(this.activity.sectionModel);
				// Status 1 sends message 0 to the refresh handler and any other status sends
				// message 1; on a timeout the exception's result goes to onRequestFinished
				// instead.
				if (this.activity.sectionModel.status == 1) {
					this.activity.refreshHandler.sendEmptyMessage(0);
					return;
				}
				this.activity.refreshHandler.sendEmptyMessage(1);
				return;
			} catch (QueryTimeoutException queryTimeoutException) {
				queryTimeoutException.printStackTrace();
				this.activity.onRequestFinished(queryTimeoutException.getResult());
				return;
			} finally {
				this.activity.sectionInfo.pendingData = null;
				if (this.activity.progressDialog != null)
					this.activity.progressDialog.dismiss();
			}
		}
		if (this.activity.progressDialog != null)
			this.activity.progressDialog.dismiss();
	}
}
