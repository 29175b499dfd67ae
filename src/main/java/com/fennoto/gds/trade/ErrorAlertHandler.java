/*
 * Shows each message posted to one shared handler as an alert on the most recently registered
 * activity. The alert's OK button gets a listener that reads this handler's errorCode and
 * activity.
 */
package com.fennoto.gds.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;

public class ErrorAlertHandler extends Handler {
	/**
	 * The static instance keeps the activity that was last passed to getInstance.
	 */
	private static ErrorAlertHandler instance;
	private ErrorAlertHandler(Activity activity) {
		this.activity = activity;
	}
	private String message;
	private Resources resources;
	Activity activity;
	String errorCode;
	public static ErrorAlertHandler getInstance(Activity activity) {
		// The first call fixes the looper to the calling thread's looper, as the no-argument
		// Handler constructor does. A later non-null activity replaces the stored one, and a null
		// keeps the previous one.
		if (instance == null) {
			instance = new ErrorAlertHandler(activity);
		}else if(activity!=null){
			instance.activity=activity;
		}
		return instance;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// A null obj gives a null message; any other object is shown through toString.
		this.message = msg.obj != null ? msg.obj.toString() : null;
		// When no activity is registered, the message is dropped.
		if(activity!=null){
			this.resources=this.activity.getResources();
			new AlertDialog.Builder(this.activity)
			.setTitle(MarketConfig.getResId(this.resources,"alert_info", "string"))
			.setMessage(this.message)
			.setPositiveButton(MarketConfig.getResId(this.resources, "dialog_ok", "string"), new ErrorAlertClickListener(this))
			.create().show();	
		}
	}

}
