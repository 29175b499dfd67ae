/*
 * Passes every message it receives to the activity's tradeLoginTask, which handles the login
 * response data.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

/**
 * 处理登录返回数据
 */
class MessageForwardHandler extends Handler {
	final LoginActivity activity;

	MessageForwardHandler(LoginActivity activity) {
		this.activity = activity;
	}
	/**
	 * @param msg
	 *            登陆时接收到返回数据的处理函数
	 */
	@Override
	public void handleMessage(Message msg) {
		activity.tradeLoginTask.handle(msg);
	}
}
