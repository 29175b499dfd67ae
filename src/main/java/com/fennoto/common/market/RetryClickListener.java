/*
 * Positive button of the busy-network dialog from NewsHandler. It shows the progress dialog again,
 * sets the window dim to 0.001 and calls requestNews, so a new reply comes back through the same
 * worker and handler path.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final NewsHandler owner;

	RetryClickListener(NewsHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.progressDialog.show();
		owner.owner.setWindowDimAmount(0.001f);
		owner.owner.requestNews();
	}
}
