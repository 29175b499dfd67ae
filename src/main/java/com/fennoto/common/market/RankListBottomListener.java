/*
 * Routes the bottom menu selections of the RankList screen by comparing the selected resource id
 * with ids looked up by name. Choice and index open ChoiceList and IndexList with the
 * reorder-to-front flag. Price, refresh and back call methods on RankList, and more shows its menu
 * dialog. An id that matches none of the six names does nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 涨幅表页底部按钮事件处理
 *
 */
class RankListBottomListener implements MenuSelectListener {
	
	/**
	 * 涨幅表
	 */
	final RankList rankList;
	
	/**
	 *  构造涨幅表页底部按钮事件处理类
	 * @param rankList 涨幅表
	 */
	RankListBottomListener(RankList rankList) {
		this.rankList = rankList;
	}
	
	@Override
	public void onItemSelected(int resId) {
		// Ids are resolved through MarketConfig.getResId on every call, and the first matching
		// name wins.
		if (resId == MarketConfig.getResId(rankList.resources, "bottom_choice", "string")) {
			Intent intent = new Intent();
			intent.setClass(rankList, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			rankList.startActivity(intent);
		} else if (resId == MarketConfig.getResId(rankList.resources, "bottom_index", "string")) {
			Intent intent = new Intent();
			intent.setClass(rankList, IndexList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			rankList.startActivity(intent);
		} else if (resId == MarketConfig.getResId(rankList.resources, "bottom_price", "string")) {
			// false is passed on to openPriceDetail; its meaning lies in RankList.
			rankList.openPriceDetail(false);
		} else if (resId == MarketConfig.getResId(rankList.resources, "bottom_refresh", "string")) {
			rankList.reload();
		} else if (resId == MarketConfig.getResId(rankList.resources, "bottom_back", "string")) {
			rankList.backToPreviousActivity(false);
		} else if (resId == MarketConfig.getResId(rankList.resources, "bottom_more", "string")) {
			// The menu dialog is shown only if it is not already visible, so repeated taps do not
			// stack it.
			if (!rankList.menuDialog.isShowing()) {
				rankList.menuDialog.show();
			}
		}
	}
}
