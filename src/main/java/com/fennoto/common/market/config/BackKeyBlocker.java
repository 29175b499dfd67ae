/*
 * Returns true only for the back key, which consumes it so the lock dialog cannot be dismissed
 * with back.
 */
package com.fennoto.common.market.config;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean blocked = false;
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			blocked = true;
			break;
		}
		return blocked;
	}
}
