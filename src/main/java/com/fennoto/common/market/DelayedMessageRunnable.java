/*
 * Sleeps the thread that runs it for 10 seconds, then sends an empty message with what 0 to the
 * activity's mainHandler. If the sleep is interrupted, the message is never sent.
 */
package com.fennoto.common.market;

class DelayedMessageRunnable implements Runnable {
    final BaseActivity activity;

    DelayedMessageRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(10000L);
            this.activity.mainHandler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
