/*
 * Sends a bottom-menu selection on ChoiceInput to another screen. The selected index is compared
 * against resource ids looked up by name in owner.resources3, so the menu must report a label's
 * string resource id as its index. The choice, rank and index lists open with REORDER_TO_FRONT,
 * and back calls backToPreviousActivity(false). Indexes that match nothing do nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ChoiceBottomMenuListener implements MenuSelectListener {
	final ChoiceInput owner;
	
	ChoiceBottomMenuListener(ChoiceInput owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int index) {
		Intent in = new Intent();
		if (index == MarketConfig.getResourceId(owner.resources3, "bottom_choice", "string")) {
			in.setClass(owner, ChoiceList.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(in);
		} else if (index == MarketConfig.getResourceId(owner.resources3, "bottom_rank", "string")) {
			in.setClass(owner, RankList.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(in);
		} else if (index == MarketConfig.getResourceId(owner.resources3, "bottom_index", "string")) {
			in.setClass(owner, IndexList.class);
			in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(in);
		} else if (index == MarketConfig.getResourceId(owner.resources3, "bottom_inquiry", "string")) {
			// The prepared Intent goes unused here. The launch goes through
			// PriceQueryLauncher.startQuery with the fixed code EHSI, a null argument, DetailTrend
			// and true.
			new PriceQueryLauncher().startQuery(owner, "EHSI", null, DetailTrend.class, true);
		} else if (index == MarketConfig.getResourceId(owner.resources3, "bottom_back", "string")) {
			owner.backToPreviousActivity(false);
		}
	}
}
