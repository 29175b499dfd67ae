/*
 * Menu listener that opens InquiryActivity when the selected item's id matches the inquiry_text
 * string resource; any other selection is ignored.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.InquiryActivity;
import com.fennoto.common.market.config.MarketConfig;

class InquiryAlertListener implements MenuSelectListener {
	final BuyOrSaleActivity activity;

	InquiryAlertListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int which) {
		if (which == MarketConfig.getResId(
				activity.resources, "inquiry_text",
				"string")) {
			Intent intent = new Intent();

			intent.setClass(activity, InquiryActivity.class);
			// REORDER_TO_FRONT brings an existing InquiryActivity instance forward instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);

		}
	}
}
