/*
 * Keeps one shared handler. On any message, it offers a version update while its activity is on
 * screen. Accepting hands over to UpdateModeListener, which relies on getResources here. Each
 * later obtainInstance call with a non-null activity replaces the held activity.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

import java.text.MessageFormat;

/** 版本更新处理器 */
public class UpdateHandler extends Handler {
	/**
	 * Null until obtainInstance first runs, so getInstance can return null before then.
	 */
	private static UpdateHandler instance;
	Activity activity;

	private UpdateHandler(Activity activity) {
		this.activity = activity;
	}

	public static UpdateHandler getInstance() {
		return instance;
	}

	/**
	 * Only the first call creates the handler, which binds to that thread's looper; later calls
	 * can only swap the activity.
	 */
	public static UpdateHandler obtainInstance(Activity activity) {
		if (instance == null)
			instance = new UpdateHandler(activity);
		else {
			if (activity != null)
				instance.activity = activity;
		}
		return instance;
	}

	final void downloadUpdate() {
		String brokerKey = getResources().getString(
				MarketConfig.getResourceId(getResources(), "broker_key",
						"string"));
		// A blank broker key falls back to "ACME", and the key is always lower-cased before use.
		if (brokerKey == null || "".equals(brokerKey.trim()))
			brokerKey = "ACME";
		brokerKey = brokerKey.toLowerCase();
		String url;
		MessageFormat mf;
		url = "http://updates.example/app_update/android/{0}/{1}_v{2}.apk";
		mf = new MessageFormat(url);
		// The key fills both {0} and {1} and the version fills {2}: key "Abc" with version "2.1"
		// gives the folder abc and the file name abc_v2.1.apk.
		url = mf.format(new Object[] { brokerKey, brokerKey,
				MarketConfig.versionText });
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		activity.startActivity(intent);
	}

	final Resources getResources() {
		return activity != null ? activity.getResources() : null;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Messages are ignored unless the held activity is the current one, so no prompt appears
		// over another screen.
		if (null != activity && BaseActivity.getCurrentActivity() == activity) {
			TextView newVersion = new TextView(activity);
			newVersion.setText(MarketConfig.getResourceId(getResources(),
					"version_info", "string"));
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog
					.setTitle(
							MarketConfig.getResourceId(getResources(),
									"version_alert", "string"))
					// 立即更新
					.setPositiveButton(
							MarketConfig.getResourceId(getResources(),
									"go_update", "string"),
							new UpdateModeListener(this));
			// 暂不更新
			alertDialog
					.setNegativeButton(
							MarketConfig.getResourceId(getResources(),
									"since_update", "string"), null).create()
					.show();
		}
	}
}
