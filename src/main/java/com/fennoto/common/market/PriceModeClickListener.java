package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 报价模式和推送模式选择
 *
 */
class PriceModeClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	PriceModeClickListener(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Item 0 enables trade login; in colorScheme 1 it picks server 4 if realtime, else 1.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				activity.isLogin = true;
				if (MarketConfig.colorScheme == 1) {
					if (!MarketConfig.realtimeFlag) {
						activity.serverIndex = 1;
					} else {
						activity.serverIndex = 4;
					}
				} else {
					activity.serverIndex = 0;
				}
			}
			break;
			// Item 1 disables trade login and picks server 2 in colorScheme 1, else 0.
			case 1: {
				activity.isLogin = false;
				if (MarketConfig.colorScheme == 1) {
					activity.serverIndex = 2;
				} else {
					activity.serverIndex = 0;
				}
			}
			break;
		}
		dialog.dismiss();
		activity.showRealtimePushDialog();
	} 
}
