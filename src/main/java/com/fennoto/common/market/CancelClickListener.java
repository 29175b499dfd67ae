/*
 * Handles the negative button of the busy-network dialog built in NewsHandler by returning the
 * news activity to its previous screen.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final NewsHandler owner;

	CancelClickListener(NewsHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.backToPreviousActivity(false);
	}
}
