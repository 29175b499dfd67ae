/*
 * Opens InquiryActivity when the chosen menu item is the one whose id is the inquiry_text string
 * resource; other items do nothing.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;

class InquiryPromptListener implements MenuSelectListener {
	final BuyOrSaleActivity activity;

	InquiryPromptListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int which) {
		if (which == MarketConfig.getResId(
				activity.resources, "inquiry_text",
				"string")) {
			Intent intent = new Intent();

			intent.setClass(activity, InquiryActivity.class);
			// With REORDER_TO_FRONT, an InquiryActivity already in the task moves to the top
			// rather than being started again.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);

		}
	}
}
