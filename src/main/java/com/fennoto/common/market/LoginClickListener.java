/*
 * Positive button of the connection-closed alert from NewsHandler. It opens LoginActivity from the
 * news activity.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class LoginClickListener implements DialogInterface.OnClickListener {
	final NewsHandler owner;

	LoginClickListener(NewsHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		// REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.setClass(owner.owner, LoginActivity.class);
		owner.owner.startActivity(intent);
	}
}
