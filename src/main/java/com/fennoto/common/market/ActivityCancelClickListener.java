/*
 * Dialog button listener that closes the owning activity's busy dialog on any click, whichever
 * button was pressed.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class ActivityCancelClickListener implements DialogInterface.OnClickListener {
	final BaseActivity owner;

	ActivityCancelClickListener(BaseActivity owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.dismissBusyDialog();
	}
}
