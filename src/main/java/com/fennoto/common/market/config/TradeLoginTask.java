package com.fennoto.common.market.config;

import android.os.Message;

public interface TradeLoginTask {
	public void onResult(String param,String errMsg);
	public void handleMessage(Message msg);
}
