/*
 * Bottom-bar handler for the parameter screen. It compares the selected item id with resource ids
 * looked up by name on every call, and the first match wins. Matches open the choice, rank or
 * index lists, start a trend query or go back; an unmatched id does nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ParameterBottomBarListener implements MenuSelectListener {
	final ParameterActivity owner;

	ParameterBottomBarListener(ParameterActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemSelected(int item) {
		Intent intent = new Intent();
		// One Intent is shared by the branches; only the branch that matches sets its target
		// class.
		if (item == MarketConfig.getResourceId(owner.resources, "bottom_choice", "string")) {
			intent.setClass(owner, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_rank", "string")) {
			intent.setClass(owner, RankList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_index", "string")) {
			intent.setClass(owner, IndexList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_inquiry", "string")) {
			// The inquiry item starts a DetailTrend query for the fixed code "EHSI" with no id
			// list, passing false as the last flag.
			new PriceQueryLauncher().startQuery(owner, "EHSI", null, DetailTrend.class, false);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_back", "string"))
			owner.backToPreviousActivity(false);
	}
}
