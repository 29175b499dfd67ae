/*
 * Closes both the clicked dialog and the buy-or-sell screen's progress dialog, reaching the screen
 * through the result handler that created this listener.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final PreCheckResultHandler handler;
	DismissClickListener(PreCheckResultHandler handler){
		this.handler=handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		handler.activity.progressDialog.dismiss();
	}

}
