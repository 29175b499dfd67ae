/*
 * Timer tick for the price detail screen that posts an empty message 0 to its detailHandler.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

class DetailRefreshTimerTask extends TimerTask {
	final PriceDetail owner;

	DetailRefreshTimerTask(PriceDetail detail) {
		this.owner = detail;
	}

	@Override
	public void run() {
		owner.detailHandler.sendEmptyMessage(0);
	}
}
