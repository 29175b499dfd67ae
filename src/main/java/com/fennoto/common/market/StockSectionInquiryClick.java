/*
 * Handles the inquiry menu on the stock section screen: only the id of the inquiry_text string
 * resource is acted on, and it opens InquiryActivity; every other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class StockSectionInquiryClick implements MenuSelectListener {
	final StockSectionActivity activity;

	StockSectionInquiryClick(StockSectionActivity stockSectionActivity) {
		this.activity = stockSectionActivity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"inquiry_text", "string")) {
			Intent intent = new Intent();
			// An existing InquiryActivity instance is brought forward instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(this.activity, InquiryActivity.class);
			this.activity.startActivity(intent);
		}
	}
}
