/*
 * Background runnable that waits via NetDialogs.waitForData on the owner's request, then posts
 * message 0 to the owner's KLineResultHandler. On QueryTimeoutException it reports the exception's
 * result, clears the service's pending data and dismisses the progress dialog instead of posting.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class KLineRequestTask implements Runnable {
    final KLineRequestDialog owner;
    private final BaseActivity activity;
    KLineRequestTask(KLineRequestDialog owner,
                      final BaseActivity activity){
        this.owner = owner;
        this.activity = activity;
    }
    @Override
        public void run() {
        try {
            NetDialogs.waitForData(owner.result);
            owner.handler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            NetDialogs.onRequestFinished(activity, e.getResult());
            owner.requestManager.pendingData = null;
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        }
    }
}
