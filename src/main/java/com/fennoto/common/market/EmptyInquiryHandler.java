/*
 * Shows a centred short toast with the "inquiry_empty" string for every message, whatever its what
 * code. This lets the search thread report an empty result on the thread that created the handler,
 * which is the thread that called queryStock.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

class EmptyInquiryHandler extends Handler {
	final InquiryLoader owner;

	private final Activity activity;
	private final Resources resources;

	EmptyInquiryHandler(InquiryLoader owner, Activity activity,
			Resources resources) {
		this.owner = owner;
		this.activity = activity;
		this.resources = resources;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Toast toast = Toast.makeText(activity, MarketConfig
				.getResourceId(resources, "inquiry_empty", "string"),
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
