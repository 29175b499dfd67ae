/*
 * On click, passes the index captured at construction to checkPriceThenSubmitAlt and ignores which
 * button was pressed.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class ConfirmOptionListener implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;
	private final int index;

	ConfirmOptionListener(BuyOrSaleActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.checkPriceThenSubmitAlt(index);
		return;
	}
}
