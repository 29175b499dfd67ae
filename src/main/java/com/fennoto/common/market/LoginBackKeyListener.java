/*
 * Dialog key listener that catches Back and opens the start activity's exit dialog when the key is
 * lifted.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 点击返回键需要处理的事件
 *
 */
class LoginBackKeyListener implements DialogInterface.OnKeyListener {
	final StartActivity activity;

	LoginBackKeyListener(StartActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				activity.showExitDialog();
			}
			// Returning true for both key actions stops Back from cancelling the dialog.
			return true;
		}
		return false;
	} 
}
