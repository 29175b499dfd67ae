/*
 * Runs on a worker thread: stores fetchData's result in the activity, then posts what=1 with true
 * so the handler also closes the progress dialog.
 */
package com.fennoto.common.market;

import android.os.Message;

class DataLoadTask
implements Runnable
{
	DataLoadTask(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void run() {
		this.owner.data = this.owner.fetchData();
		Message message = new Message();
		message.obj = Boolean.valueOf(true);
		message.what = 1;
		this.owner.handler.sendMessage(message);
	}
	final MarketTableActivity owner;
}
