/*
 * Cancel-button listener for the trade-password prompt; it takes no action, so no password is
 * stored and continueOrder is not called.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class PasswordCancelListener implements android.content.DialogInterface.OnClickListener {
	final OrderConfirmDialog dialog;

	PasswordCancelListener(OrderConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface v, int which) {
	}
}
