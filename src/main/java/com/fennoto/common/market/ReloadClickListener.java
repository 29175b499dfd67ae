/*
 * Dialog click listener that sends the start activity into its login flow through enterLogin, on
 * any button.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class ReloadClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ReloadClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.enterLogin();
	} 
}
