/*
 * Bottom toolbar listener for HistoryList. Rank and choice bring those screens forward, price
 * opens the price detail, refresh reloads the list and back returns to the previous screen. The
 * more item shows the list's menu dialog.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class HistoryMenuListener implements MenuSelectListener
{
	final HistoryList list;
	
	HistoryMenuListener(HistoryList list)
	{
		this.list = list;
	}

	@Override
	public void onItemSelected(int itemId)
	{
		Intent intent;
		// Branches are tried in order and each calls getResId again; the more item acts only when
		// the menu dialog is not already showing, and an unknown id passes through them all with
		// no effect.
		if (itemId == MarketConfig.getResId(list.resources, "bottom_rank", "string"))
		{
			intent = new Intent();
			intent.setClass(this.list, RankList.class);
			// An open RankList is reused.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(intent);
		}
		else if (itemId == MarketConfig.getResId(list.resources, "bottom_choice", "string"))
		{
			intent = new Intent();
			intent.setClass(this.list, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(intent);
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
