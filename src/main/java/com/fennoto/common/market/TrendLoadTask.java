/*
 * Background runnable for DetailTrend that waits on its requestParams, then posts message 0 to
 * refreshHandler. On QueryTimeoutException it passes the timed-out result to onRequestFinished,
 * clears the pending data and dismisses the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class TrendLoadTask implements Runnable {
    TrendLoadTask(DetailTrend owner) {
        this.trend = owner;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(trend.requestParams);
            trend.refreshHandler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            trend.onRequestFinished(e.getResult());
            trend.dataManager.pendingData = null;
            if (trend.progressDialog != null) {
                trend.progressDialog.dismiss();
            }
        }
    }

    final DetailTrend trend;
}
