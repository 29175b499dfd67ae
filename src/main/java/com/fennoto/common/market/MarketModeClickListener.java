/*
 * Dialog click listener that stores the chosen push mode in MarketConfig.pushFlag, then shows the
 * setup success dialog.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

class MarketModeClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	MarketModeClickListener(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * The order is reversed: item 0 sets pushFlag 1 and item 1 sets 0.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				MarketConfig.pushFlag = 1;
				break;
			case 1:
				MarketConfig.pushFlag = 0;
				break;
		}
		// Any index other than 0 or 1 keeps the current pushFlag; this dialog is not dismissed
		// here.
		activity.showSetupSuccessDialog();
	} 
}
