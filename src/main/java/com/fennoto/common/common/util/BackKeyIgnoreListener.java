/*
 * Consumes the back key on a dialog so it cannot be closed that way; every other key passes
 * through unhandled.
 */
package com.fennoto.common.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyIgnoreListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true; // 消耗事件
			break;

		default:
			ret = false;
			break;
		}
		return ret;

	}
}
