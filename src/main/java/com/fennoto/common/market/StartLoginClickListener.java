/*
 * Continue button of the rooted-device warning: repeats StartHandler's normal path by opening
 * LoginActivity with CLEAR_TOP, finishing the start activity, and showing the loaded label with
 * the progress bar hidden.
 */
package com.fennoto.common.market;

import android.view.View;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.config.MarketConfig;

/**
 * root后登陆点击事件
 *
 */
class StartLoginClickListener implements DialogInterface.OnClickListener {
	final StartHandler handler;

	StartLoginClickListener(StartHandler activity) {
		this.handler = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(handler.activity, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		handler.activity.startActivity(intent);
		// Finishing after startActivity takes the start screen off the back stack, so Back from
		// login does not return to it.
		handler.activity.finish();
		handler.activity.progressLabel.setText(MarketConfig.getResId(handler.activity.appres, "progress_loaded", "string"));
		handler.activity.progressLabel.setPadding(0, 0, 0, 30);
		handler.activity.progressBar.setVisibility(View.GONE);
	} 
}
