/*
 * Timer task that sends an empty message 0 to the activity's depth handler on each run, so the
 * refresh itself happens on that handler's thread.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

class TeletextRefreshTask extends TimerTask {
	final TeletextActivity activity;

	TeletextRefreshTask(TeletextActivity teletextActivity) {
		this.activity = teletextActivity;
	}

	@Override
	public void run() {
		this.activity.depthHandler.sendEmptyMessage(0);
	}
}
