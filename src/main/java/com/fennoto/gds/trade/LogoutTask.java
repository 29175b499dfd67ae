/*
 * Background task that sends a logout through the trade data service, kept off the UI thread.
 */
package com.fennoto.gds.trade;

import com.fennoto.gds.trade.service.TradeDataService;

class LogoutTask implements Runnable {

	final KickoutExitListener kickoutListener;

	LogoutTask(KickoutExitListener listener) {
		this.kickoutListener = listener;
	}

	@Override
	public void run() {
		TradeDataService.getInstance(0).logout();
	}
}
