/*
 * Bottom toolbar listener for InquiryActivity. Choice, rank and index bring those screens forward,
 * back returns to the previous screen, and the inquiry item is handled on this screen.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class InquiryTabListener implements MenuSelectListener
{
	final InquiryActivity activity;
	
	InquiryTabListener(InquiryActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(int itemId)
	{
		// Only the three navigation branches fill in this intent; the other branches leave it
		// unused.
		Intent intent = new Intent();
		// Ids are string resource ids looked up on each call, and an id that matches none of them
		// does nothing.
		if (itemId == MarketConfig.getResId(activity.resources9, "bottom_choice", "string"))
		{
			intent.setClass(this.activity, ChoiceList.class);
			// Existing screens are brought forward.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
		else if (itemId == MarketConfig.getResId(activity.resources9, "bottom_rank", "string"))
		{
			intent.setClass(this.activity, RankList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
		else if (itemId == MarketConfig.getResId(activity.resources9, "bottom_index", "string"))
		{
			intent.setClass(this.activity, IndexList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
		else if (itemId == MarketConfig.getResId(activity.resources9, "bottom_inquiry", "string"))
		{
			// Selecting the current tab does not navigate; it runs runInquiry.
			activity.runInquiry();
		}
		else if (itemId == MarketConfig.getResId(activity.resources9, "bottom_back", "string"))
			activity.backToPreviousActivity(false);
		
	}
}
