/*
 * Maps a bottom-bar selection on the stock section screen to navigation. The selected id is
 * compared in turn against string resource ids that MarketConfig.getResId looks up by name, and
 * the first match decides the action. Three ids open list screens and one starts a trend query for
 * the fixed code EHSI. One returns to the previous screen and one shows the activity's menu
 * dialog. Ids that match none of the six names do nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class StockSectionBottomClick implements MenuSelectListener {
	final StockSectionActivity activity;

	StockSectionBottomClick(StockSectionActivity stockSectionActivity) {
		this.activity = stockSectionActivity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		Intent intent = new Intent();
		// The reorder-to-front flag is set once, before the branches, so every
		// Intent-based branch below carries it.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_choice", "string")) {
			intent.setClass(this.activity, ChoiceList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_rank", "string")) {
			intent.setClass(this.activity, RankList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_index", "string")) {
			intent.setClass(this.activity, IndexList.class);
			this.activity.startActivity(intent);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_inquiry", "string")) {
			new PriceQueryLauncher().startQuery(this.activity, "EHSI",
					(String[]) null, DetailTrend.class, false);
			return;
		}
		if (paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_back", "string")) {
			this.activity.backToPreviousActivity(false);
			return;
		}
		// The menu dialog is shown only when it is not already showing, so a repeated tap does not
		// open it again.
		if ((paramInt == MarketConfig.getResId(this.activity.resources,
				"bottom_more", "string"))
				&& (!this.activity.menuDialog.isShowing()))
			this.activity.menuDialog.show();
	}
}
