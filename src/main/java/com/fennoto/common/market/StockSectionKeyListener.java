/*
 * Lets the back key close the activity's progress dialog; onKey returns false for every key, so
 * the event is never consumed and the dialog's normal key handling still runs.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class StockSectionKeyListener implements DialogInterface.OnKeyListener {
	final StockSectionActivity activity;

	StockSectionKeyListener(StockSectionActivity stockSectionActivity) {
		this.activity = stockSectionActivity;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int paramInt,
			KeyEvent keyEvent) {
		if (paramInt == KeyEvent.KEYCODE_BACK)
			this.activity.progressDialog.dismiss();
		return false;
	}
}
