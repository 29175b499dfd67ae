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
		// Draws random indexes until one has realTime 0; if no item has realTime 0 this loop never
		// ends, and an empty list makes nextInt throw.
		do{
			loginHandler.activity.serverIndex = random.nextInt(MarketConfig.infoServers
					.size());
		}while(MarketConfig.infoServers
				.get(loginHandler.activity.serverIndex).realTime!=0);
		// Login restarts at step 1 on a new thread with the activity as the Runnable.
		loginHandler.activity.loginStep = 1;
		new Thread(loginHandler.activity).start();
	}
}
