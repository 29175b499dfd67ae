/*
 * Confirms logout. When the broker_key string resource equals one specific key and loginType is 0,
 * it calls logout on the configured session class through reflection, and in every case it then
 * exits the app.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import java.lang.reflect.Method;

import com.fennoto.common.market.config.MarketConfig;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LogoutConfirmListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if ("GTJ".equals(activity.res.getString(MarketConfig.getResId(activity.res,
				"broker_key", "string")))&&MarketConfig.loginType==0) {
			try {
				// The static getInstance(int) is called with 0 to get the session, then its
				// no-argument logout is called. Any failure is only printed, so the exit still
				// happens.
				Class<?> sessionClass = Class.forName(MarketConfig.sessionClassName);
				Object session = sessionClass.getMethod("getInstance", int.class)
						.invoke(null, 0);

				Method method = sessionClass.getMethod("logout",
						new Class<?>[] {});

				method.invoke(session, new Object[] {});

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		MainActivity.exitApp();
	}
}
