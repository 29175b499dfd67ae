/*
 * OK-button listener for the order-failure alert built in OrderResultHandler; a click only
 * dismisses that alert.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final OrderResultHandler resultHandler;

	DialogDismissListener(OrderResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
