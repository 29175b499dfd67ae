package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 选择语言类型
 *
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ChoiceClickListener(StartActivity activity) {
		this.activity = activity;
	}

	/**
	 * Item 0 selects language 1 and item 1 selects 2; any other index keeps the current value.
	 */
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0: {
				MarketConfig.language = 1;
			}
			break;
			case 1: {
				MarketConfig.language = 2;
			}
			break;
		}
		// The locale is applied before the area dialog so that dialog shows the chosen language.
		MarketConfig.applyLocale(activity.getResources());
		dialog.dismiss();
		activity.showAreaDialog(false);
	} 
}
