/*
 * Closes the add-method dialog and runs choice which + 1 on the owning listener's activity,
 * mapping positions 0 to 3 to choices 1 to 4.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class TradeTelItemClickListener implements DialogInterface.OnClickListener {
	final TradeTelActionListener owner;

	TradeTelItemClickListener(TradeTelActionListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.activity.runMenuChoice(which + 1);
	}
}
