/*
 * OK handler of a dialog: it dismisses the dialog, finishes the start screen, then stops the VM,
 * so nothing queued after System.exit runs.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * OK on the setup exit dialog: closes the start screen and ends the process.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ExitConfirmListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
		System.exit(0);
	}
}
