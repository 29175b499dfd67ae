/*
 * Dialog button listener that closes the owning activity's busy dialog on any click, ignoring
 * which button fired.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class ActivityOkClickListener implements DialogInterface.OnClickListener {
	final BaseActivity owner;

	ActivityOkClickListener(BaseActivity owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.dismissBusyDialog();
	}
}
