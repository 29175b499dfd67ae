/*
 * Dialog button handler for the buy-or-sell screen whose click returns at once, so a click has no
 * effect beyond the dialog's default behaviour.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;

	CancelClickListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		return;
	}
}
