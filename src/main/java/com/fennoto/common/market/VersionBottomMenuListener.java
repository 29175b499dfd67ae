/*
 * Handles the version screen's bottom menu in the same way as the trade-phone screen. Each entry
 * is identified by the resource id of its label string and opens ChoiceList, RankList or
 * IndexList, starts a price query, or goes back.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class VersionBottomMenuListener implements MenuSelectListener {

	final VersionActivity activity;

	VersionBottomMenuListener(VersionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int index) {
		Intent intent = new Intent();
		// The prepared intent is only started by the three list entries.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (index == MarketConfig.getResourceId(activity.resources,
				"bottom_choice", "string")) {
			intent.setClass(activity, ChoiceList.class);
			activity.startActivity(intent);
		} else if (index == MarketConfig.getResourceId(activity.resources,
				"bottom_rank", "string")) {
			intent.setClass(activity, RankList.class);
			activity.startActivity(intent);
		} else if (index == MarketConfig.getResourceId(activity.resources,
				"bottom_index", "string")) {
			intent.setClass(activity, IndexList.class);
			activity.startActivity(intent);
		} else if (index == MarketConfig.getResourceId(activity.resources,
				"bottom_inquiry", "string")) {
			
			PriceQueryLauncher launcher=new PriceQueryLauncher();
			// The query uses the fixed string "EHSI" with DetailTrend as target, not the prepared
			// intent; ids that match no entry do nothing.
			launcher.startQuery(activity,  "EHSI",null,DetailTrend.class,false);
			
		} else if (index == MarketConfig.getResourceId(activity.resources,
				"bottom_back", "string")) {
			activity.backToPreviousActivity(false);
		}
	}
}
