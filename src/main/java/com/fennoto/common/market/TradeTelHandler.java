/*
 * Redraws the trade-phone list on message 0, the code that the add, import and delete paths send;
 * other codes are ignored.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

class TradeTelHandler extends Handler {
	final TradeTelActivity activity;

	TradeTelHandler(TradeTelActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			activity.showTelList();
			break;
		}
	}
}
