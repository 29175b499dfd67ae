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
		// Runs off the UI thread; the table itself is updated only later, in the handler.
		this.owner.data = this.owner.checkLocaleChanged();
		Message localMessage = new Message();
		// true asks the handler to dismiss the loading dialog after updating the table.
		localMessage.obj = Boolean.valueOf(true);
		localMessage.what = 1;
		this.owner.handler.sendMessage(localMessage);
	}
	final MarketTableActivity owner;
}
