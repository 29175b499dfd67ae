/*
 * Menu listener for InquiryActivity that handles only the prev_back item, by returning to the
 * previous screen; other ids are ignored.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class InquiryMenuListener implements MenuSelectListener
{
	final InquiryActivity activity;
	
	InquiryMenuListener(InquiryActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemSelected(int itemId)
	{
		if (itemId == MarketConfig.getResId(activity.resources9, "prev_back", "string"))
			activity.backToPreviousActivity(false);
	}
}
