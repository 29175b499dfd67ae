/*
 * Static pass-through to BaseActivity.getCurrentActivity; the private constructor means no
 * instance is ever made.
 */
package com.fennoto.common.market;

import android.app.Activity;

/**
 * The market side's current screen as seen from the trade side; kept by BaseActivity.
 */
public final class MarketContext {

	private MarketContext() {
	}

	public static Activity getCurrentActivity() {
		return BaseActivity.getCurrentActivity();
	}
}
