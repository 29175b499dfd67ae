/*
 * Closes the choice dialog and passes the tapped position plus one to runMenuChoice, so the first
 * item (0) becomes choice 1.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class TradeTelChoiceListener implements DialogInterface.OnClickListener {
	final TradeTelActivity activity;

	TradeTelChoiceListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface click, int which) {
		click.dismiss();
		activity.runMenuChoice(which + 1);
	}
}
