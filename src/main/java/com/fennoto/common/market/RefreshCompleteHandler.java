/*
 * Completes a chart refresh. It updates the activity title, clears the pending data while
 * suppressRefresh is raised, recomputes indicators with refreshing set, then redraws the K-line
 * view and dismisses the progress dialog.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;

class RefreshCompleteHandler extends Handler {
    final KLineView owner;

    RefreshCompleteHandler(final KLineView parent) {
        owner = parent;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        owner.activity.updateTitle();

        MarketConfig.suppressRefresh = true;
        // refreshing stays true only while pending data is cleared and indicators are recomputed,
        // and is reset before the redraw.
        owner.activity.refreshing = true;
        owner.activity.marketManager.pendingData = null;
        MarketConfig.suppressRefresh = false;

        owner.activity.computeIndicators();

        owner.activity.refreshing = false;
        owner.postInvalidate();

        owner.activity.progressDialog.dismiss();
    }
}
