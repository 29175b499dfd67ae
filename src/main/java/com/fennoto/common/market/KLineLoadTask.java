/*
 * Waits in the background for the activity's K-line data, then sends an empty message to
 * requestHandler. On QueryTimeoutException it reports the exception's result, clears the pending
 * data and dismisses the progress dialog if one exists.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class KLineLoadTask implements Runnable {
    final KLineActivity activity;

    KLineLoadTask(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(activity.klineData);
            activity.requestHandler.sendEmptyMessage(0);
        } catch (final QueryTimeoutException e) {
            activity.onRequestFinished(e.getResult());
            activity.marketManager.pendingData = null;
            if (activity.progressDialog != null) activity.progressDialog.dismiss();
        }

    }
}
