/*
 * On each message, writes getEasternTimeText into the market time label; nothing is updated while
 * klineView is still null.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

/**
 * 顶部时间更新
 */
class TitleRefreshHandler extends Handler {
    final KLineActivity activity;

    TitleRefreshHandler(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (activity.klineView != null) {
            activity.marketTimeView.setText(activity.getEasternTimeText());
        }
    }
}
