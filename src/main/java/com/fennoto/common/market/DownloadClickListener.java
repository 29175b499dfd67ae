/*
 * Dialog button listener that closes the dialog, then opens a fixed download page through an
 * ACTION_VIEW intent started from the activity.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	DownloadClickListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Uri uri = Uri
				.parse("http://mobile.baidu.com/item?docid=10127867&source=s1001");
		Intent browser = new Intent(Intent.ACTION_VIEW, uri);
		activity.startActivity(browser);
	}
}
