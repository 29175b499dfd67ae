/*
 * Timer task that sets the static LoginActivity.exitConfirmed flag back to false when the timer
 * fires.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

/**
 * 重置pengding状态任务
 */
class LoginResetTask extends TimerTask {
    final LoginActivity activity;

    LoginResetTask(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginActivity.exitConfirmed = false;
    }
}
