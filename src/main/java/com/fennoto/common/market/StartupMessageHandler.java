/*
 * Runs dialog work sent as messages. What 1 shows the network error dialog, what 2 passes the
 * Boolean in msg.obj to showNetBusyDialog, and what 3 shows the network setting dialog. Any
 * exception is logged with its what code under activity.logTag instead of propagating.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fennoto.common.common.util.NetDialogs;

class StartupMessageHandler extends Handler {
	final BaseActivity activity;

	StartupMessageHandler(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			// 显示消息框
			case 1:
				NetDialogs.showNetErrorDialog2(activity);
				break;
			// 显示等待条
			case 2:
				// msg.obj must be a Boolean. A null fails on unboxing and any other type fails the
				// cast, and the catch below logs both cases.
				boolean flag = (Boolean) msg.obj;
				activity.showNetBusyDialog(activity, flag);
				break;
			// 显示网络设置
			case 3:
				NetDialogs.showNetSettingDialog2(activity);
				break;
			}
		} catch (Exception e) {
			Log.e(activity.logTag, "Handler.handleMessage(Message): what="+ msg.what + "->" + e);
			e.printStackTrace();
		}
	}
}
