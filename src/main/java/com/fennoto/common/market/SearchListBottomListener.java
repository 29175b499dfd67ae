/*
 * Routes the bottom menu selections of the SearchList screen by matching the resource id against
 * ids looked up by name. Rank and choice open RankList and ChoiceList with the reorder-to-front
 * flag. Price, refresh and back call methods on SearchList, and more shows its menu dialog. Ids
 * that match none of the six names are ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 查询结果底部按钮单击处理类
 *
 */
class SearchListBottomListener implements MenuSelectListener {
	
	/**
	 * 查询结果
	 */
	final SearchList searchList;
	
	/**
	 *  构造查询结果底部按钮单击处理类
	 * @param searchList 查询结果
	 */
	SearchListBottomListener(SearchList searchList) {
		this.searchList = searchList;
	}
	
	@Override
	public void onItemSelected(int resId) {
		// Each id is resolved through MarketConfig.getResId on every call, and the first matching
		// branch is the only one taken.
		if (resId == MarketConfig.getResId(searchList.resources, "bottom_rank", "string")) {
			Intent intent = new Intent();
			intent.setClass(searchList, RankList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			searchList.startActivity(intent);
		} else if (resId == MarketConfig.getResId(searchList.resources, "bottom_choice", "string")) {
			Intent intent = new Intent();
			intent.setClass(searchList, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			searchList.startActivity(intent);
		} else if (resId == MarketConfig.getResId(searchList.resources, "bottom_price", "string")) {
			// false is passed unchanged to openPriceDetail; its effect is defined in SearchList.
			searchList.openPriceDetail(false);
		} else if (resId == MarketConfig.getResId(searchList.resources, "bottom_refresh", "string")) {
			searchList.reload();
		} else if (resId == MarketConfig.getResId(searchList.resources, "bottom_back", "string")) {
			searchList.backToPreviousActivity(false);
		} else if (resId == MarketConfig.getResId(searchList.resources, "bottom_more", "string")) {
			// The menu dialog is shown only when it is not already visible.
			if (!searchList.menuDialog.isShowing()) {
				searchList.menuDialog.show();
			}
		}
	}
}
