/*
 * Timer task that sends an empty message to the activity's statusHandler each time it fires, so
 * the work runs on that handler's thread.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

class RefreshTimerTask2 extends TimerTask {
    final KLineActivity activity;

    RefreshTimerTask2(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.statusHandler.sendEmptyMessage(0);
    }
}
