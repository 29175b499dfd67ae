/*
 * Handler that, for any message it receives, asks the price detail screen's switchMenu view to
 * redraw. postInvalidate queues the redraw on the UI thread.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {
	final PriceDetail owner;

	InvalidateHandler(PriceDetail detail) {
		this.owner = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.switchMenu.postInvalidate();
	}
}
