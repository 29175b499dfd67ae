/*
 * Dialog click listener that reopens the start activity's init dialog only when its exit flag is
 * set; otherwise the click does nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class ConditionalClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	ConditionalClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.exit) {
			activity.showInitDialog();
		}
	} 
}
