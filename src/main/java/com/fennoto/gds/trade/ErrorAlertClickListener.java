/*
 * Handles the OK button of the alert built by ErrorAlertHandler.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.MainActivity;
import com.fennoto.gds.trade.service.TradeSession;

class ErrorAlertClickListener implements DialogInterface.OnClickListener{
	final ErrorAlertHandler handler;
	ErrorAlertClickListener(ErrorAlertHandler handler){
		this.handler=handler;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only these three codes end the trade session: the main screen is brought forward, the
		// alerting screen finishes and the four cached session values are cleared. Any other code,
		// including null, leaves everything as it is.
		if ("-8".equals(handler.errorCode)||"-202".equals(handler.errorCode)||"-69".equals(handler.errorCode)) {
			Intent intent = new Intent();
			intent.setClass(this.handler.activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			handler.activity.startActivity(intent);
			handler.activity.finish();
								
			TradeSession.cachedAccount=null;
			TradeSession.cachedFunds=null;
			TradeSession.cachedPositions=null;
			TradeSession.cachedOrders=null;
		}

	}
}
