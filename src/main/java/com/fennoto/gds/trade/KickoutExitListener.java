/*
 * Exit button handler for the kickout dialog. It starts a background logout, clears the market
 * index and every trade session field, and returns to the market main screen.
 */
package com.fennoto.gds.trade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.service.TradeSession;

class KickoutExitListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	KickoutExitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Logout runs on its own thread, and local session state is cleared at once without
		// waiting for it to finish.
		new Thread(new LogoutTask(this)).start();
		MarketConfig.currentIndex = -1;
		TradeSession.userInfo = null;
		TradeSession.accountInfo = null;
		TradeSession.tradeToken = null;
		TradeSession.sessionKey = null;
		TradeSession.lastError = new ErrorResult();
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		// CLEAR_TOP removes the activities above an existing MainActivity, so the trade screens
		// are not left on the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
