/*
 * Routes taps on the bottom toolbar of trade table screens. Each tab id is compared with the
 * string resource id used as that tab's label in TradeTableActivity.setupBottomMenu. Taps can open
 * the funds, order or settings screen, reload the table, or return to the market main screen.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;

class BottomMenuClickListener implements MenuSelectListener {

	final TradeTableActivity activity;

	BottomMenuClickListener(TradeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int menuId) {
		// Ids are looked up by resource name on every tap, so the names must match the ones passed
		// to addTab in setupBottomMenu, or the tap falls through and does nothing.
		if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_position", "string")) {
			Intent intent = new Intent();
			intent.setClass(activity, FundsActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the target activity forward instead
			// of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_order", "string")) {
			Intent intent = new Intent();
			// The order screen always opens with type "B" from this menu.
			intent.putExtra("type", "B");
			intent.setClass(activity, BuyOrSaleActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_query", "string")) {
			// the query tab does nothing here
		} else if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_setting", "string")) {
			Intent intent = new Intent();
			intent.setClass(activity, SystemActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		} else if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_refresh", "string")) {
			// Refresh stays on this screen and reruns the background load, which shows the
			// progress dialog again.
			activity.refresh2();
		} else if (menuId == MarketConfig.getResId(activity.resources, "bottom_menu_back", "string")) {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
	}
}
