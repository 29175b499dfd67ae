/*
 * Settings button handler: dismisses the shared network-settings dialog first, then starts the
 * system wireless settings screen from the held context.
 */
package com.fennoto.common.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class WirelessSettingsClickListener implements
		DialogInterface.OnClickListener {
	private final Context context;

	WirelessSettingsClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		NetDialogs.dismissNetSettingDialog();// 先取消对话框
		Intent intent = new Intent(
				Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivity(intent);
	}
}
