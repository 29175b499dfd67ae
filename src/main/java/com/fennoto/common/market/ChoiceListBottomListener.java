/*
 * Routes taps on the bottom menu of a ChoiceList screen, where which is a string resource id, to
 * the matching screen or action; ids that match no item are ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ChoiceListBottomListener implements MenuSelectListener {

	final ChoiceList list;
	
	ChoiceListBottomListener(ChoiceList list) {
		this.list = list;
	}
	
	@Override
	public void onItemSelected(int which) {
		if (which == MarketConfig.getResId(list.resources, "bottom_rank", "string")) {
			Intent intent = new Intent();
			intent.setClass(list, RankList.class);
			// Reorder-to-front brings an existing instance of the screen forward instead of
			// stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(intent);
		} else if (which == MarketConfig.getResId(list.resources, "bottom_index", "string")) {
			Intent intent = new Intent();
			intent.setClass(list, IndexList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			list.startActivity(intent);
		} else if (which == MarketConfig.getResId(list.resources, "bottom_price", "string")) {
			list.openPriceDetail(false);
		} else if (which == MarketConfig.getResId(list.resources, "bottom_refresh", "string")) {
			list.reload();
		} else if (which == MarketConfig.getResId(list.resources, "bottom_back", "string")) {
			//返回到上一级页面
			list.backToPreviousActivity(false);
		} else if (which == MarketConfig.getResId(list.resources, "bottom_more", "string")) {
			// The check keeps a tap from calling show on a dialog already on screen.
			if (!list.menuDialog.isShowing()) {
				list.menuDialog.show();
			}
		}
	}
}
