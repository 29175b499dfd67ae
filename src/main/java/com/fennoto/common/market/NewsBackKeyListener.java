/*
 * Key listener on the news progress dialog that closes the dialog on the back key. NewsHandler
 * checks isShowing(), so a dismissed dialog means the reply is not shown.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewsBackKeyListener implements DialogInterface.OnKeyListener {
	final NewsMinesActivity owner;

	NewsBackKeyListener(NewsMinesActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			owner.progressDialog.dismiss();
		}
		// Returning false leaves the key unconsumed, so the dialog's default key handling still
		// runs.
		return false;
	}
}
