/*
 * Runs a trade login for a LoginActivity and reports the outcome back on the UI side. login makes
 * the blocking service call, stores the ErrorResult and posts an empty message. handle, invoked
 * for that message, reads the stored result and either continues to the account step or shows an
 * error, so it must run after login.
 */
package com.fennoto.gds.trade.service;

import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.TradeLoginTask;
import com.fennoto.gds.trade.TradeMessages;
import com.fennoto.gds.trade.model.ErrorResult;

public class MarketTradeLoginImpl implements TradeLoginTask {
	private ErrorResult loginResult = new ErrorResult();
	private LoginActivity activity;
	private int serviceId;
	private Handler handler;
	private Resources resources;
	
	public MarketTradeLoginImpl() {
		super();
	}
	
	public MarketTradeLoginImpl(LoginActivity activity, int serviceId, Handler handler) {
		super();
		this.activity = activity;
		this.serviceId = serviceId;
		this.handler = handler;
        this.resources = activity.getResources();
	}
	
	/**
	 * Reads the MAC through the wifi system service; login sends it along with the credentials.
	 */
	protected String getMacAddress(){
		WifiManager wifi_service = (WifiManager) activity.getSystemService("wifi");
		WifiInfo wifiinfo = wifi_service.getConnectionInfo();
		return wifiinfo.getMacAddress();
	}
	
	@Override
	public void handle(Message msg) {
		String loginCode = this.loginResult.code;
		// Codes 0 and 1 count as success; the result's title, description and count fields carry
		// the account name, password and broker type.
		if (loginCode != null && ("0".equals(loginCode) || "1".equals(loginCode))) {
            activity.loginStep = 1;
            activity.accountName = this.loginResult.title;
            activity.password = this.loginResult.description;
            activity.brokerType = this.loginResult.count;

			
			// The activity itself is the Runnable for the next login step.
			Thread accountThread = new Thread(activity);
            accountThread.start();
		} else if (loginCode != null) {
            activity.progressDialog.dismiss();
        	//显示登录接口后台返回的错误信息
        	TradeMessages.showResponse(activity, this.loginResult);
        	activity.loginState = 0;
        }
        else {
            activity.progressDialog.dismiss();
            Toast.makeText(activity, this.resources.getString(MarketConfig.getResourceId(this.resources, "conn_error", "string")), Toast.LENGTH_SHORT).show();
            activity.loginState = 0;
        }
	}
	
    @Override
    public void login(String username, String password) {

    	this.loginResult = TradeDataService.getInstance(this.serviceId).login(
				username, password, "", this.getMacAddress());

		TradeSession.loginResultCode = this.loginResult.code;

        handler.sendEmptyMessage(0); // 仅发出空消息提示UI线程登录请求已执行完毕
    }	
}
