/*
 * Turns status codes 1 to 5 into connecting, connected, disconnected, reconnecting and error
 * callbacks on the activity's current listener.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class TradeEventHandler extends Handler {
	final TradeActivity activity;
	TradeEventHandler(TradeActivity activity){
		this.activity=activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// After onDestroy clears the listener, every status is ignored; codes outside 1 to 5 are
		// ignored too.
		if(activity.listener==null)return;
		switch(msg.what){
			case 1:
				activity.listener.onConnecting();
				break;
			case 2:
				activity.listener.onConnected();
				break;
			case 3:
				activity.listener.onDisconnected();
				break;
			case 4:
				activity.listener.onReconnecting();
				break;
			case 5:
				activity.listener.onError();
				break;
		}
	}

}
