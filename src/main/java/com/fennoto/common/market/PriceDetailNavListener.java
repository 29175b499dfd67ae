/*
 * Menu handler for the price detail screen. It opens InquiryActivity for the "inquiry_text" item
 * and steps to the previous or next stock through switchToPrevStock and switchToNextStock. Ids are
 * looked up by name on every call, the first match wins, and any other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class PriceDetailNavListener implements MenuSelectListener {
	final PriceDetail owner;

	PriceDetailNavListener(PriceDetail detail) {
		owner = detail;
	}

	@Override
	public void onItemSelected(int item) {
		if (item == MarketConfig.getResourceId(owner.resources, "inquiry_text", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, InquiryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_prev", "string")) {
			owner.switchToPrevStock();
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_next", "string")) {
			owner.switchToNextStock();
		}
	}
}
