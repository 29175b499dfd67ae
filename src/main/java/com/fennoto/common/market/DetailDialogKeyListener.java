/*
 * Dismisses the DetailList progress dialog when the back key reaches it.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DetailDialogKeyListener implements DialogInterface.OnKeyListener {
	
	final DetailList detailList;
	
	DetailDialogKeyListener(DetailList detailList) {
		this.detailList = detailList;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			detailList.progressDialog.dismiss();
		}
		// Returning false leaves the key to the dialog's normal handling.
		return false;
	}
}
