/*
 * Closes the activity's progress dialog when Back is pressed in a dialog, and returns false so the
 * dialog's default key handling still runs.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener2 implements DialogInterface.OnKeyListener{
	final LoginActivity activity;

	DialogKeyListener2(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			activity.progressDialog.dismiss();
		}
		return false;
	}
}
