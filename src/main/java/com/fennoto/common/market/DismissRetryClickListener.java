/*
 * Dialog click listener that closes the clicked dialog, then shows the start activity's init
 * dialog again, whichever button was pressed.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * 获取初始化信息
 *
 */
class DismissRetryClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;

	DismissRetryClickListener(StartActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		//再次获取初始化信息
		activity.showInitDialog();
	} 
}
