/*
 * Retry button that picks a random server whose realTime is 0, stores it as the activity's
 * serverIndex and starts a new login run on a new thread.
 */
package com.fennoto.common.market;

import android.view.View;

import java.util.Random;

import com.fennoto.common.market.config.MarketConfig;

class RandomLoginListener implements View.OnClickListener {
	final LoginHandler2 loginHandler;

	RandomLoginListener(LoginHandler2 loginHandler) {
		this.loginHandler = loginHandler;
	}
	@Override
	public void onClick(View v) {
		Random random = new Random();
		boolean hasCandidate = false;
		// When no server has realTime 0, the click returns without doing anything.
		for (int i = 0; i < MarketConfig.infoServers.size(); i++) {
			if (MarketConfig.infoServers.get(i).realTime == 0) {
				hasCandidate = true;
				break;
			}
		}
		if (!hasCandidate) {
			return;
		}
		// Draws random indexes until one has realTime 0; the check above ensures such an item exists.
		do{
			loginHandler.activity.serverIndex = random.nextInt(MarketConfig.infoServers
					.size());
		}while(MarketConfig.infoServers
				.get(loginHandler.activity.serverIndex).realTime!=0);
		// The activity is the Runnable, and loginStep 1 is set before the thread starts so the run
		// sees it.
		loginHandler.activity.loginStep = 1;
		new Thread(loginHandler.activity).start();
	}
}
