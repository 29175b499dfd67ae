/*
 * Answers the trade-phone action menu. For the add item it shows a four-item dialog built from the
 * trade_tel_guestservices, trade_tel_selectcontact, trade_tel_add and trade_tel_cancel strings.
 * TradeTelItemClickListener then turns positions 0 to 3 into choices 1 to 4 for runMenuChoice.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class TradeTelActionListener implements MenuSelectListener {
	final TradeTelActivity activity;

	TradeTelActionListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int index) {
		// Menu items are identified by the resource id of their label string, so any other id is
		// ignored.
		if (index == MarketConfig.getResourceId(activity.resources,
				"trade_tel_handle_add", "string")) {
			// The dialog is built only while this activity is the current one, so a late callback
			// cannot pop it up over another screen.
			if (BaseActivity.getCurrentActivity() == activity)
				new AlertDialog.Builder(activity)
						.setTitle(
								MarketConfig.getResourceId(
										activity.resources,
										"trade_tel_handle_clew", "string"))
						.setItems(
								new CharSequence[] {
										activity.stringResources
												.getString(MarketConfig
														.getResourceId(
																activity.resources,
																"trade_tel_guestservices",
																"string")),
										activity.stringResources
												.getString(MarketConfig
														.getResourceId(
																activity.resources,
																"trade_tel_selectcontact",
																"string")),
										activity.stringResources
												.getString(MarketConfig
														.getResourceId(
																activity.resources,
																"trade_tel_add",
																"string")),
										activity.stringResources
												.getString(MarketConfig
														.getResourceId(
																activity.resources,
																"trade_tel_cancel",
																"string")) },
								new TradeTelItemClickListener(this)).show();
		}
	}
}
