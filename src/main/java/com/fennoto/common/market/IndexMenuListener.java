/*
 * Bottom toolbar listener for IndexList, with the same dispatch as HistoryMenuListener. Rank and
 * choice bring those screens forward, price opens the price detail, refresh reloads and back
 * returns to the previous screen. More shows the menu dialog only when it is not already showing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class IndexMenuListener implements MenuSelectListener
{
	final IndexList list;
	
	IndexMenuListener(IndexList list)
	{
		this.list = list;
	}

	@Override
	public void onItemSelected(int itemId)
	{
		// Each branch looks up its resource id again, and an id that matches none of them is
		// ignored.
		if (itemId == MarketConfig.getResId(list.resources, "bottom_rank", "string"))
		{
			Intent rankIntent = new Intent();
			rankIntent.setClass(this.list, RankList.class);
			// An open RankList is reused.
			rankIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(rankIntent);
		}
		else if (itemId == MarketConfig.getResId(list.resources, "bottom_choice", "string"))
		{
			Intent choiceIntent = new Intent();
			choiceIntent.setClass(this.list, ChoiceList.class);
			// Brings an existing ChoiceList forward instead of stacking a new one.
			choiceIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(choiceIntent);
		}
		else if (itemId == MarketConfig.getResId(list.resources, "bottom_price", "string"))
			list.openPriceDetail(false);
		else if (itemId == MarketConfig.getResId(list.resources, "bottom_refresh", "string"))
			this.list.reload();
		else if (itemId == MarketConfig.getResId(list.resources, "bottom_back", "string"))
			this.list.backToPreviousActivity(false);
		else if( itemId == MarketConfig.getResId(list.resources, "bottom_more", "string") && !this.list.menuDialog.isShowing() )
            this.list.menuDialog.show();
	}
}
