/*
 * Lets the back key close the owning activity's busy dialog. Returning true consumes that key so
 * the dialog's own back handling is skipped, and every other key returns false and is passed on.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final BaseActivity activity;

	BackKeyListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean finished = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			activity.dismissBusyDialog();
			break;

		default:
			finished = false;
			break;
		}
		return finished;
	}
}
