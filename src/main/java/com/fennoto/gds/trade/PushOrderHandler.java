/*
 * A "push_today_order" message shows the loading dialog, but only while orderMode equals
 * UPDATE_DATA; msg.obj must be non-null because toString is called on it.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class PushOrderHandler extends Handler {
	final BuyOrSaleActivity activity;

	PushOrderHandler(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if ("push_today_order".equals(msg.obj.toString())) {
			if (activity.UPDATE_DATA.equals(activity.orderMode))
				activity.showLoadingDialog();
		}
	}
}
