/*
 * Sets the service activity's messageWhat to 1, shows its progress dialog, then runs the activity
 * as a Runnable on a new thread.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class ServiceStartClickListener implements DialogInterface.OnClickListener {
	final ServiceActivity activity;

	ServiceStartClickListener(ServiceActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.messageWhat = 1;
		activity.progressDialog.show();
		new Thread(activity).start();
	}
}
