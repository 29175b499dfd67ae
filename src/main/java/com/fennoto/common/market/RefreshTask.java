/*
 * Waits in the background for the activity's K-line data, for a refresh started from the K-line
 * view, then messages refreshHandler. On QueryTimeoutException it reports the exception's result,
 * clears the pending data and dismisses the progress dialog if one exists.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class RefreshTask implements Runnable {
    final KLineView owner;

    RefreshTask(final KLineView parent) {
        owner = parent;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(owner.activity.klineData);
            owner.activity.refreshHandler.sendEmptyMessage(0);
        } catch (final QueryTimeoutException e) {
            owner.activity.onRequestFinished(e.getResult());
            owner.activity.marketManager.pendingData = null;
            if (owner.activity.progressDialog != null) owner.activity.progressDialog.dismiss();
        }
    }
}
