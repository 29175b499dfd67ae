/*
 * Ends the trade login once the reconnect prompt is confirmed. It marks loginState as -1, stops
 * the network check timer, clears the current session and brings the main screen forward.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.rsaservice.NetStatusManager;
import com.fennoto.gds.trade.service.TradeSession;

class TradeInterruptListener implements DialogInterface.OnClickListener {
	final TradeActivity activity;
	TradeInterruptListener(TradeActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarketConfig.loginState=-1;
		NetStatusManager.getInstance().stopCheckTimer();
		TradeSession.current=null;
		Intent intent = new Intent();
		// The intent's source comes from TradeActivity.getCurrentActivity(), but the intent is
		// started from the stored activity.
		intent.setClass(TradeActivity.getCurrentActivity(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
