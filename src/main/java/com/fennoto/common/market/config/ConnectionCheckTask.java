/*
 * Timer job that checks the network from the foreground activity and keeps the server link alive
 * with heartbeats. With no network it hands off to AppManager.checkNetwork and skips the
 * heartbeat. Otherwise it sends one when logged in and nothing has arrived for over ten seconds.
 */
package com.fennoto.common.market.config;

import android.app.Activity;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.BaseActivity;

import java.util.TimerTask;

class ConnectionCheckTask extends TimerTask {
	
	final AppManager connection;

	ConnectionCheckTask(AppManager connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		Activity activity = BaseActivity.getCurrentActivity();
		StatusListener statusListener = null;
		// The activity doubles as a listener only when it implements StatusListener; otherwise
		// null is passed on.
		if ((activity != null) && (activity instanceof StatusListener)) {
			statusListener = (StatusListener) activity;
		}
		if (activity != null) { // have current activity
			if (NetDialogs.isNetworkConnected(activity)) {
				NetDialogs.dismissNetSettingDialog();
				if (AppManager.connectionNotified == true) {
					this.connection.notifyDisconnected(statusListener);
				}
			} else {
				this.connection.checkNetwork(statusListener);
				return;
			}
		}
		// Example: the last packet arrived 10,500 ms ago, which is over 10000, so a heartbeat goes
		// out. With no current activity, only this test runs.
		if ((MarketConfig.loginState == 0) && 
		    (System.currentTimeMillis() - DataService.getInstance(0).lastReceiveTime > 10000L)) {
			try {
				DataService.getInstance(0).sendHeartbeat(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
