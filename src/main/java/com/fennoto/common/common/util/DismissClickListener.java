/*
 * Dialog button handler that closes the shared network-settings dialog through NetDialogs when
 * pressed.
 */
package com.fennoto.common.common.util;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetDialogs.dismissNetSettingDialog();//马上关闭
	}
}
