/*
 * Background runnable that blocks in NetDialogs.waitForData on the owner's request record, then
 * posts message 0 to the owner's handler. On QueryTimeoutException it reports through
 * onRequestFinished, clears the service's pending data and dismisses the progress dialog, and
 * posts nothing.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class DetailListRequestTask implements Runnable {
    private final BaseActivity activity;
    final DetailListRequestDialog owner;

    DetailListRequestTask(DetailListRequestDialog owner,
                          final BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
        public void run() {
        try {
            NetDialogs.waitForData(owner.result);
            owner.handler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            NetDialogs.onRequestFinished(activity,
                                                  owner.result);
            owner.requestManager.pendingData = null;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        }
    }
}
