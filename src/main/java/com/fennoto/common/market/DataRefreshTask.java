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
		this.owner.data = this.owner.checkLocaleChanged();
		Message localMessage = new Message();
		// false leaves the dialog alone, since refreshes never show one.
		localMessage.obj = Boolean.valueOf(false);
		localMessage.what = 1;
		this.owner.handler.sendMessage(localMessage);
	}
	final MarketTableActivity owner;
}
