/*
 * Forwards control messages that reach this handler's thread to the activity's networkListener,
 * and msg.what picks which callback runs.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

/**
 * Maps control message codes (AppManager.setStatus) to network listener callbacks: 1 session start,
 * -1 disabled, -2 resumed, 2 connected, 3 connect failed, 4 connection dropped, 5 disconnected.
 */
class ControlMessageHandler extends Handler {
	final BaseActivity activity;

	ControlMessageHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The listener is read again for each message, so it can be set or cleared at any time.
		// While it is null, every message is dropped.
		if(activity.networkListener == null){
			return;
		}
		switch (msg.what) {
		case 1:
			activity.networkListener.onNetworkChanged();
			break;
		case -1:
			activity.networkListener.onNetworkDisabled();
			break;
		case -2:
			activity.networkListener.onNetworkResumed();
			break;
		case 2:
			activity.networkListener.onConnectSucceeded();
			break;
		case 3:
			activity.networkListener.onConnectFailed();
			break;
		case 4:
			activity.networkListener.onInterrupted();
			break;
		case 5:
			activity.networkListener.onConnectionClosed();
			break;
		// Codes not listed, including 0, are ignored.
		default:
			break;
		}
	}
}
