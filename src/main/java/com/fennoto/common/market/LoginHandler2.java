/*
 * Handles the result of a login attempt, reading loginResult and other fields that the
 * LoginActivity has already set. On success it saves the user, may replace the broker code, opens
 * the main screen and reports device info. On failure it either shows a dialog for retrying on a
 * random server or cancelling, or it shows a toast picked from the error code.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.LabelItem;

/**
 * 登录结果处理
 */
class LoginHandler2 extends Handler{
	final LoginActivity activity;

	LoginHandler2(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	
		// The label item is looked up before the branch on the result, so serverIndex must be a
		// valid index into infoServers even when login succeeded.
		LabelItem branchItem = MarketConfig.infoServers
				.get(activity.serverIndex);// 所选中的条目
		Toast toast;
		// loginResult 0 means success, and every other value is a failure code handled below.
		if (activity.loginResult == 0) {
			//登陆成功
			activity.saveUserInfo();
			
			// MarketConfig.brokerCode must not be null here because trim is called on it. A blank
			// code, or TSCI in any letter case, is replaced by brokerKeys at brokerIndex, so "
			// tsci " becomes that key.
			if("".equals(MarketConfig.brokerCode.trim()) || "TSCI".equals(MarketConfig.brokerCode.toUpperCase().trim())){
				MarketConfig.brokerCode = "" + activity.brokerKeys[activity.brokerIndex];
			}

			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
			activity.progressDialog.dismiss();
			// flowStartTime is set once, on the first success while it is still 0, and later
			// logins keep the earlier value.
			if(MarketConfig.flowStartTime==0){
				MarketConfig.flowStartTime = System.currentTimeMillis();
			}
			MarketConfig.savedAccount = activity.accountName;
			activity.reportDeviceInfo();
		} else{
			/// 登陆失败
			if (activity.serverType == 1 && branchItem.realTime == 1 && MarketConfig.delayEnabled) {
				/// 配置允许进行随机登陆并且所选中的服务器是自定义登陆
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				// Two stacked buttons are built here. The first retries through
				// RandomLoginListener and the second cancels through CancelLoginListener, and both
				// reach the activity through this handler.
				Button button = new Button(activity);
				button.setOnClickListener(new RandomLoginListener(this));
				button.setText(MarketConfig.getResId(activity.resources11,
						"login_delay_btntext", "string"));
				layout.addView(button);
				button = new Button(activity);
				button.setOnClickListener(new CancelLoginListener(this));
				button.setText(MarketConfig.getResId(activity.resources11,
						"key_cancel", "string"));
				layout.addView(button);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// The dialog is kept on the activity so CancelLoginListener can dismiss it. The
				// progress dialog is not closed on this path, and the cancel button closes it.
				activity.dialog = builder
						.setTitle(
								MarketConfig.getResId(activity.resources11,
										"login_market_error_tipinfo", "string"))
						.setView(layout).create();
				activity.dialog.show();
			} else {
				/// 显示失败信息
				int resId;
				// Maps each failure code to a string resource name. Codes -3 and -4 share
				// login_error, 1 and -100 share conn_error, and unlisted codes fall back to
				// unknown_error; for example, -7 gives user_outdate_login_error.
				switch(activity.loginResult){
					case -2:
						resId = MarketConfig.getResId(activity.resources11,
								"usertype_login_error", "string");
						break;
					case -1:
						resId = MarketConfig.getResId(activity.resources11,
								"version_login_error", "string");
						break;
					case -100:
						resId = MarketConfig.getResId(activity.resources11,
								"conn_error", "string");
						break;
					case 1:
						resId = MarketConfig.getResId(activity.resources11,
								"conn_error", "string");
						break;
					case -4:
						resId = MarketConfig.getResId(activity.resources11,
								"login_error", "string");
						break;
					case -3:
						resId = MarketConfig.getResId(activity.resources11,
								"login_error", "string");
						break;
					case -5:
						resId = MarketConfig.getResId(activity.resources11,
								"service_login_error", "string");
						break;
					case -7:
						resId = MarketConfig.getResId(activity.resources11,
								"user_outdate_login_error", "string");
						break;
					case -6:
						resId = MarketConfig.getResId(activity.resources11,
								"connt_conn_login_error", "string");
						break;
	
					case -8:
						resId = MarketConfig.getResId(activity.resources11,
								"maket_data_login_error", "string");
						break;
					case -9:
						resId = MarketConfig.getResId(activity.resources11,
								"noservice_login_error", "string");
						break;
					case -10:
						resId = MarketConfig.getResId(activity.resources11,
								"nochinaip_login_error", "string");
						break;
					case -11:
						resId = MarketConfig.getResId(activity.resources11,
								"nofreesubaccount_login_error", "string");
						break;
					default:
						resId = MarketConfig.getResId(activity.resources11,
								"unknown_error", "string");
						break;
				}
				// On this path the progress dialog is closed just before the centred, long toast
				// appears.
				activity.progressDialog.dismiss();
				toast = Toast.makeText(activity, resId, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}
}
