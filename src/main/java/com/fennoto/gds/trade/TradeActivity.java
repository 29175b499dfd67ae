/*
 * Base screen for trade pages that receives connection and network status callbacks. Status codes
 * from onNetStatusChanged are posted to TradeEventHandler, which calls whichever
 * ConnectionCallback is stored in listener. The activity registers itself in onCreate and clears
 * the slot in onDestroy, so events that arrive late are dropped.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.rsaservice.ConnectionCallback;
import com.fennoto.gds.trade.rsaservice.NetStatusListener;

public class TradeActivity extends BaseActivity implements ConnectionCallback,NetStatusListener{
	private static final Object LOCK = new Object();
	ConnectionCallback listener;
	/**
	 * The handler is created along with the activity, so its messages are handled on the thread
	 * that built it.
	 */
	private Handler handler=new TradeEventHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Registered before super.onCreate so the slot is filled before the base class's creation
		// work runs.
		this.setListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}
	@Override
	protected void onDestroy() {
		this.clearListener2();
		super.onDestroy();
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onConnecting() {}
	@Override
	public void onDisconnected() {}
	@Override
	public void onError() {}
	@Override
	public void onReconnecting() {
		// A loginState of -1 suppresses the dialog that says the connection was lost and asks for
		// a new login. TradeInterruptListener sets -1 on confirm, so later reconnect events show
		// nothing until loginState changes again.
		if(MarketConfig.loginState!=-1)
			new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接中断，请重新登录").setPositiveButton("确认",new TradeInterruptListener(this))
			.show();
		
		Log.e(logTag, "onTradeInterrupted!!!"+MarketConfig.loginState);
	}


	public void clearListener2(){
		this.listener=null;
	}
	protected String getDeviceMacAddress(){
		//获取wifi连接管理器   
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);    
        //获取wifi连接信息   
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        //返回手机MAC地址   
        return wifiInfo.getMacAddress();		
	}
	public void setListener(ConnectionCallback listener){
		this.listener=listener;
	}
	public void onStatusChanged(String code) {
	}
	public String toMarketCode(String market){
		// Maps HKG and any unknown market to "E", USA to "N", CNY and SHB to "B", and SZB to "A";
		// a null market throws.
		return market.equals("HKG")?"E":market.equals("USA")?"N":market.equals("CNY")?"B"
				:market.equals("SHB")?"B":market.equals("SZB")?"A":"E";
	}
	@Override
	public void onNetStatusChanged(int status) {
		// Posting to the handler, rather than calling the listener directly, moves the callback
		// onto the handler's thread.
		handler.sendEmptyMessage(status);
	}
	
	@Override
	public void onNetworkDisabled() {
		super.onNetworkDisabled();
	}
	@Override
	public void onNetworkResumed() {
		super.onNetworkResumed();
	}
	
}
