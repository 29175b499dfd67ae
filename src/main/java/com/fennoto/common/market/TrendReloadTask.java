/*
 * Background runnable started by TrendMessageHandler that waits on the trend's timerGraphics
 * request and posts message 0 to tabHandler. On QueryTimeoutException it hands the result to
 * onRequestFinished, clears the pending data and dismisses the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class TrendReloadTask implements Runnable {
    final TrendMessageHandler owner;

    TrendReloadTask(TrendMessageHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(owner.owner.trend.timerGraphics);
            owner.owner.trend.tabHandler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            owner.owner.trend.onRequestFinished(e.getResult());
            owner.owner.trend.dataManager.pendingData = null;
            if (owner.owner.trend.progressDialog != null) {
                owner.owner.trend.progressDialog.dismiss();
            }
        }
    }
}
