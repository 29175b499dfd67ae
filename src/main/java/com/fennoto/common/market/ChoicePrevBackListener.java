/*
 * Calls ChoiceInput.backToPreviousActivity(false) only when the selected index equals the id of
 * the string resource named prev_back, and ignores every other index.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ChoicePrevBackListener implements MenuSelectListener {
	final ChoiceInput owner;
	
	ChoicePrevBackListener(ChoiceInput owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(int index) {
		if(index == MarketConfig.getResourceId(owner.resources3, "prev_back", "string")) {
			owner.backToPreviousActivity(false);
		}
	}
}
