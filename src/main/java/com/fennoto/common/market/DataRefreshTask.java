/*
 * Background refresh: like DataLoadTask it stores fetchData's result and posts what=1, but with
 * false so the handler leaves the progress dialog alone.
 */
package com.fennoto.common.market;

import android.os.Message;

class DataRefreshTask
implements Runnable
{
	DataRefreshTask(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void run() {
		this.owner.data = this.owner.fetchData();
		Message message = new Message();
		message.obj = Boolean.valueOf(false);
		message.what = 1;
		this.owner.handler.sendMessage(message);
	}
	final MarketTableActivity owner;
}
