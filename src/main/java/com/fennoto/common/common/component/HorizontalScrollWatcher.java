/*
 * Background thread that keeps the header's horizontal scroll matched to the data view for five
 * seconds after the last touch, checking every 200 ms.
 */
package com.fennoto.common.common.component;

import android.os.Message;
import android.widget.HorizontalScrollView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class HorizontalScrollWatcher extends Thread {

	final DataTable table;
	private HorizontalScrollView scrollView;
	private long lastTouchTime;
	
	public HorizontalScrollWatcher(DataTable _table, HorizontalScrollView _scrollView) {
		super();
		this.table = _table;
		restartWatch(_scrollView);
	}
	
	/**
	 * Extending the window lets a running thread absorb new touches instead of another thread
	 * being started.
	 */
	public void restartWatch(HorizontalScrollView _scrollView){
		lastTouchTime = new Date().getTime();
		scrollView = _scrollView;
	}
	
	@Override
	public void run() {
		// poll for 5 seconds after the last touch and resync the header while it lags behind
		while (new Date().getTime() - lastTouchTime < 5000) {
			if (table.dataHScrollView.getScrollX() != table.headerHScrollView.getScrollX()) {
				Message msg = new Message();
				msg.obj = scrollView;
				msg.what = 5;
				// The sync itself is done by the handler on its own thread, not here.
				table.uiHandler.sendMessage(msg);
			}
			try {
				TimeUnit.MILLISECONDS.sleep(200);
			} catch (InterruptedException e) {
				continue;
			}
		}
	}
}
