/*
 * Button handler whose click returns at once, so pressing the button does nothing beyond the
 * dialog's default behaviour.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;

	EmptyClickListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

		return;
	}
}
