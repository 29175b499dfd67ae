/*
 * Opens InquiryActivity, or brings an existing instance to the front, when the version screen's
 * menu reports the item labelled by "inquiry_text". Any other item id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class VersionInquiryListener implements MenuSelectListener {
	final VersionActivity activity;

	VersionInquiryListener(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int index) {
		if (index == MarketConfig.getResourceId(activity.resources,
				"inquiry_text", "string")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(activity, InquiryActivity.class);
			activity.startActivity(intent);
		}
	}
}
