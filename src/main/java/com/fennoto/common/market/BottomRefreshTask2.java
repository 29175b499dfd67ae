/*
 * Waits in the background for a bottom-bar refresh. It blocks until the activity's K-line data
 * arrives and then messages refreshHandler; on QueryTimeoutException it reports the exception's
 * result, clears the pending data and closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * 底部刷新行情
 */
class BottomRefreshTask2 implements Runnable {
    final BottomBarListener owner;

    BottomRefreshTask2(final BottomBarListener parent) {
        owner = parent;
    }

    @Override
    public void run() {
        try {
            // This call blocks, so the task must run on its own thread, never the UI thread.
            NetDialogs.waitForData(owner.activity.klineData);
            owner.activity.refreshHandler.sendEmptyMessage(0);
        } catch (final QueryTimeoutException e) {
            owner.activity.onRequestFinished(e.getResult());
            owner.activity.marketManager.pendingData = null;
            if (owner.activity.progressDialog != null) owner.activity.progressDialog.dismiss();
        }
    }
}
