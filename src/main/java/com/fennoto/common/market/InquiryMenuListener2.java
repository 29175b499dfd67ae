/*
 * Menu callback for the main screen that opens the inquiry screen when the chosen item's id
 * matches the inquiry_text string resource.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class InquiryMenuListener2 implements MenuSelectListener{
	final MainActivity activity;

	InquiryMenuListener2(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(int resId) {
		// Compares against the resource id from res; any other menu id is ignored.
		if(resId == MarketConfig.getResId(activity.res,
				"inquiry_text", "string")){
			Intent intent = new Intent();
			// REORDER_TO_FRONT brings an existing inquiry activity forward instead of stacking a
			// new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.setClass(activity, InquiryActivity.class);
			activity.startActivity(intent);
		}
		
	}

}
