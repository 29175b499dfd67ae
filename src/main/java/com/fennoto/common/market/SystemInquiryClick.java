/*
 * Handles the inquiry menu on the system screen: when the selected id matches the inquiry_text
 * string resource, InquiryActivity is started with the reorder-to-front flag so that an existing
 * instance is brought forward; other ids are ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class SystemInquiryClick implements MenuSelectListener {
	final SystemActivity activity;

	SystemInquiryClick(SystemActivity systemActivity) {
		this.activity = systemActivity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"inquiry_text", "string")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this.activity, InquiryActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
