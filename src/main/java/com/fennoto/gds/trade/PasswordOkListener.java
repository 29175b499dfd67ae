package com.fennoto.gds.trade;

import android.content.DialogInterface;

import com.fennoto.gds.trade.service.TradeSession;

/**
 * Stores the entered password in the session, then continues the order through continueOrder.
 */
class PasswordOkListener implements android.content.DialogInterface.OnClickListener {
	final OrderConfirmDialog dialog;

	PasswordOkListener(OrderConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog2, int which) {
		// Stored as entered; an empty entry is kept as an empty string.
		TradeSession.password = dialog.passwordInput.getText()
				.toString();
		dialog.activity.continueOrder();
	}
}
