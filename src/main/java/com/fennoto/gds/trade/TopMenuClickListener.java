/*
 * Handles the top toolbar: the custom button, then previous and next row selection.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class TopMenuClickListener implements MenuSelectListener {

	final TradeTableActivity activity;

	TopMenuClickListener(TradeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int menuId) {
		// The button is matched by the same id that setupTopToolBar set as its text.
		if (menuId == activity.getTopButtonText()) {
			activity.onTopButtonClick();
		} else if (menuId == MarketConfig.getResId(activity.resources, "menu_prev", "string")) {
			activity.selectPreviousRow();
		} else if (menuId == MarketConfig.getResId(activity.resources, "menu_next", "string")) {
			activity.selectNextRow();
		}
	}
}
