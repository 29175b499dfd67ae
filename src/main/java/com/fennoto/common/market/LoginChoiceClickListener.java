/*
 * Handles the three-item login choice: item 0 sets isOat and goes to the language dialog, item 1
 * clears it and goes to the trade-phone or area step, item 2 asks to exit.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class LoginChoiceClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	LoginChoiceClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				activity.isOat = true;
				NetDialogs.ensureDefaultChoice(activity);
				activity.showLanguageDialog();
				dialog.dismiss();
			}
			break;

			case 1:
				activity.isOat = false;
				// Broker FFG, compared ignoring case, loads trade telephones first instead of
				// showing the area dialog directly.
				if ("FFG".equalsIgnoreCase(MarketConfig.brokerKey)) {
					// 该券商先获取交易电话
					activity.initTradeTelephones();
				} else {
					activity.showAreaDialog(true);
				}
				dialog.dismiss();
				break;

			case 2:
				// This dialog is left open here; only items 0 and 1 dismiss it.
				activity.showExitDialog(true);
				break;
		}
	}
}
