/*
 * Dialog click listener that copies the picked display mode into MarketConfig.colorScheme, closes
 * the dialog and moves on to the realtime market dialog.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 选择显示模式
 *
 */
class ModeChoiceClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ModeChoiceClickListener(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only items 0 and 1 set colorScheme; the realtime market dialog always follows.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				MarketConfig.colorScheme = 0;
			}
			break;
			case 1: {
				MarketConfig.colorScheme = 1;
			}
			break;
		}
		// colorScheme later steers PriceModeClickListener's server pick and QueryThread's choice
		// of target screen.
		dialog.dismiss();
		activity.showRealtimeMarketDialog();
	} 
}
