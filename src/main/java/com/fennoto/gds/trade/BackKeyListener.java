/*
 * Consumes the Back key so a dialog using this listener cannot be dismissed with Back, while every
 * other key is passed on.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return false;
	}
}
