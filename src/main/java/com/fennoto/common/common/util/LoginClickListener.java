/*
 * Button handler for the network-error dialog: opens the login screen from the given activity,
 * bringing an existing instance to the front, then dismisses that dialog and clears its shown
 * flag.
 */
package com.fennoto.common.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	LoginClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(activity,
					LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		NetDialogs.dismissNetErrorDialog();
	}
}
