/*
 * Menu handler for the parameter screen. Only the item whose id equals the "inquiry_text" string
 * resource reacts, and it opens InquiryActivity with REORDER_TO_FRONT so an existing instance is
 * reused. Any other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ParameterMenuListener implements MenuSelectListener {
	final ParameterActivity owner;

	ParameterMenuListener(ParameterActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemSelected(int item) {
		if (item == MarketConfig.getResourceId(owner.resources, "inquiry_text", "string")) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(owner, InquiryActivity.class);
			owner.startActivity(intent);
		}
	}
}
