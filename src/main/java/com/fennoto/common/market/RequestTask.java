/*
 * Waits in the background for the real-time quote, then clears the pending data and messages
 * timeHandler. Any exception, a timeout included, is swallowed, so no message is sent and the
 * pending data is left set.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;

/**
 * 实时行情请求线程
 */
class RequestTask implements Runnable {
    final KLineActivity activity;

    RequestTask(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(activity.realtimeQuote);
            activity.marketManager.pendingData = null;
            activity.timeHandler.sendEmptyMessage(0);
        } catch (final Exception e) {}
    }
}
