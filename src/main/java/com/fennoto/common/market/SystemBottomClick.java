/*
 * Maps a bottom-bar selection on the system screen to navigation, looking up string ids by name in
 * the resources held in the activity's resources24 field. Choice, rank and index open their list
 * screens reordered to the front, inquiry starts a trend query for the fixed code EHSI, and back
 * returns to the previous screen; ids that match nothing do nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class SystemBottomClick implements MenuSelectListener {
	final SystemActivity activity;

	SystemBottomClick(SystemActivity systemActivity) {
		this.activity = systemActivity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		// The Intent and its flag are prepared before any comparison, so the three list branches
		// share them; the query and back branches do not use the Intent.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"bottom_choice", "string")) {
			intent.setClass(this.activity, ChoiceList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"bottom_rank", "string")) {
			intent.setClass(this.activity, RankList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"bottom_index", "string")) {
			intent.setClass(this.activity, IndexList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"bottom_inquiry", "string")) {
			new PriceQueryLauncher().startQuery(this.activity, "EHSI",
					(String[]) null, DetailTrend.class, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources24,
				"bottom_back", "string"))
			this.activity.backToPreviousActivity(false);
	}
}
