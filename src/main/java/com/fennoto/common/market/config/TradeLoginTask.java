/*
 * Two-method contract: login takes two strings, and handle receives a Message.
 */
package com.fennoto.common.market.config;

import android.os.Message;

public interface TradeLoginTask {
	public void login(String param,String errMsg);
	public void handle(Message msg);
}
