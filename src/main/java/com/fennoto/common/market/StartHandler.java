/*
 * Start screen handler that picks the next step whenever a message arrives, regardless of its
 * content. A first run shows the duty dialog. Otherwise, broker GTJ on a rooted device gets a
 * warning whose buttons continue to login or quit the process. Every other case opens
 * LoginActivity at once, finishes the start screen and marks the progress label as loaded.
 */
package com.fennoto.common.market;

import android.view.View;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.isFirst) {
			activity.showDutyDialog();
		} else {
			// The broker key is read from app resources here, not from MarketConfig.brokerKey as
			// the other listeners do.
			final String brokerKey = activity.appres.getString(MarketConfig.getResId(activity.appres, "broker_key", "string"));
			if (brokerKey.equals("GTJ") && NetDialogs.isRooted()) {
				// 该券商需检测root
				new AlertDialog.Builder(activity).setTitle(MarketConfig.getResId(activity.appres, "alert_info", "string"))
						.setMessage(MarketConfig.getResId(activity.appres, "phone_root_warning", "string"))
						.setPositiveButton(MarketConfig.getResId(activity.appres, "dialog_ok", "string"), new StartLoginClickListener(StartHandler.this)).setNeutralButton(MarketConfig.getResId(activity.appres, "dialog_cancel", "string"), new ExitClickListener(StartHandler.this))
						.create().show();
			} else {
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				// CLEAR_TOP removes any activities above an existing LoginActivity in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.finish();
				activity.progressLabel.setText(MarketConfig.getResId(activity.appres, "progress_loaded", "string"));
				activity.progressLabel.setPadding(0, 0, 0, 30);
				// GONE hides the bar and frees its space.
				activity.progressBar.setVisibility(View.GONE);
			}
		}
	}
}
