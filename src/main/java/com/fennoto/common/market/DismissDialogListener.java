/*
 * Dialog button listener that just dismisses the dialog whose button was clicked.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	DismissDialogListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
