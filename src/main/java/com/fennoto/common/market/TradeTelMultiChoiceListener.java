/*
 * Stores each tick in the contact picker in checkedContacts at the item's position, so that array
 * must be at least as long as the shown list.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class TradeTelMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final TradeTelActivity activity;

	TradeTelMultiChoiceListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		activity.checkedContacts[which] = isChecked;
	}
}
