/*
 * On each timer tick it sends message 0 to DetailTrend's handler, so the refresh work runs on that
 * handler's thread.
 */
package com.fennoto.common.market;

import java.util.TimerTask;

/**
 * refresh task
 */
class RefreshTimerTask extends TimerTask{
	
	final DetailTrend trend;
	
	RefreshTimerTask(DetailTrend trend){
		this.trend=trend;
	}

	@Override
	public void run() {
		//send message
		trend.handler.sendEmptyMessage(0);
	}
}
