/*
 * Closes the buy-or-sell screen's progress dialog when the back key reaches the dialog this
 * listener is attached to.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {
	final BuyOrSaleActivity activity;
	BackKeyListener2(BuyOrSaleActivity activty){
		this.activity=activty;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.progressDialog.dismiss();
		}
		// Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
		return false;
	}
}
