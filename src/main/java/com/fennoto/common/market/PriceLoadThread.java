/*
 * Background load for SectionDetailActivity: builds a NoticeInfo from the selected id and the
 * activity's code, sends it, and waits. It then posts message 0 on status 1 and message 1
 * otherwise, which SectionDetailHandler turns into showing the section or a failure alert.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.NoticeInfo;

class PriceLoadThread extends Thread {
    final SectionDetailActivity activity;

    PriceLoadThread(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stockDetail = new NoticeInfo();
        // selectedIndex must be a valid index into ids; an out-of-range value throws before any
        // request is sent.
        activity.stockDetail.id = activity.ids[activity.selectedIndex];
        activity.stockDetail.title = activity.code;
        activity.stockDetail.status = 0;

        activity.dataService.requestUserInfo(activity.stockDetail);
        try {
            NetDialogs.waitForData(activity.stockDetail);
            if (activity.stockDetail.status == 1) {
                activity.handler.sendEmptyMessage(0);
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (QueryTimeoutException e) {
            e.printStackTrace();
            activity.onRequestFinished(e.getResult());
        } finally {
            // Cleared in finally so the data service's pending slot is freed after success,
            // failure or timeout alike.
            activity.dataService.pendingData = null;
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
        }
    }
}
