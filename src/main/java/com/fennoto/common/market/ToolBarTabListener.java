/*
 * Routes taps on the top toolbar. The tab whose id equals the activity's buttonTextId calls
 * onButtonClick. The menu_prev and menu_next string ids move the table selection up or down one
 * row.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ToolBarTabListener
implements MenuSelectListener
{
	ToolBarTabListener(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onItemSelected(int paramInt) {
		if (paramInt == this.owner.buttonTextId)
			this.owner.onButtonClick();
		else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_prev", "string"))
			this.owner.selectPrevRow();
		else if (paramInt == MarketConfig.getResId(this.owner.resources, "menu_next", "string"))
			this.owner.selectNextRow();
	}
	final MarketTableActivity owner;
}
