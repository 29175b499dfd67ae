/*
 * Tracks whether this app's package owns the top task, using activity.autoReconnect as the last
 * seen state. On leaving, it calls subscribeIndexes(0) and clears the flag; on returning, it calls
 * subscribeIndexes(1) and sets it. Each pass also sets MarketConfig.leftApp when another package
 * is on top, and calls MarketConfig.checkScreenTimeout.
 */
package com.fennoto.common.market;

import android.app.ActivityManager;
import android.content.Context;

import com.fennoto.common.market.config.MarketConfig;

import java.util.List;

/**
 * Polls the foreground task every 500 ms until the thread is interrupted.
 */
class TaskWatcherRunnable implements Runnable {
	final BaseActivity activity;

	TaskWatcherRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		while (true) {
			try {
				// getRunningTasks(1) asks for at most one entry, the top task. An empty list makes
				// get(0) throw, and the generic catch below logs it.
				List list = activityManager.getRunningTasks(1);
				ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) list.get(0);
				String str = runningTaskInfo.topActivity.getPackageName();
				if ((!activity.packageName.equals(str))&& (activity.autoReconnect)) {
					activity.subscribeIndexes(0);
					activity.autoReconnect = false;
				} else if (activity.packageName.equals(str)
						&& activity.autoReconnect == false) {
					activity.subscribeIndexes(1);
					activity.autoReconnect = true;
				}
				if (!activity.packageName.equals(str)) {
					// leftApp is only ever set to true here; this loop never clears it.
					MarketConfig.leftApp = true;
				}
				MarketConfig.checkScreenTimeout();
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// Restoring the interrupt flag before returning leaves it visible to code that
				// checks the thread afterward.
				Thread.currentThread().interrupt();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
