/*
 * Cancels the version dialog from its OK button; cancel also fires any cancel listener before
 * dismissing.
 */
package com.fennoto.common.market;

import android.view.View;

class VersionDialogCancelListener implements android.view.View.OnClickListener {
	final VersionDialog dialog;

	VersionDialogCancelListener(VersionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
