/*
 * Timer task that clears the static StartActivity.exitPressed flag when it fires.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

class ResetFlagTimerTask extends TimerTask {
	final StartActivity activity;

	ResetFlagTimerTask(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		StartActivity.exitPressed = false;
	}
}
