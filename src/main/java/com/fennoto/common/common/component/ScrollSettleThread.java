/*
 * Waits off the UI thread until the vertical scroll offset holds still across a 200 ms sleep, then
 * reports the visible row ranges before and after the scroll on the UI thread.
 */
package com.fennoto.common.common.component;

import android.widget.ScrollView;

import java.util.concurrent.TimeUnit;

class ScrollSettleThread extends Thread {

	final DataTable table;
	
	public ScrollSettleThread(DataTable _table, ScrollView _scrollView) {
		super();
		this.table = _table;
		scrollView = _scrollView;
		lastScrollY = scrollView.getScrollY();
	}
	private ScrollView scrollView;
	private int lastScrollY;
	
	@Override
	public void run() {
		// wait until the scroll position stops changing
		while (true) {
			try {
				TimeUnit.MILLISECONDS.sleep(200);
			} catch (InterruptedException e) {
			}
			int currentScrollY = scrollView.getScrollY();
			// Example: starting at 300, reads of 450 and then 450 stop the loop after the second
			// sleep.
			if (lastScrollY == currentScrollY)
				break;
			lastScrollY = currentScrollY;	
		}
		
		// The listener is told on the UI thread, where it may touch views.
		table.post(new Runnable() {
			public void run() {
				if (table.onVScrollSlideListener != null) {
					int[] pendingCount = table.computeVisibleRange(table.pendingRowCount);
					int currentScrollY = table.dataVScrollView.getScrollY();
					int[] currentCount = table.computeVisibleRange(currentScrollY);
			
					// Index 1 of each range goes out as the last visible row and index 0 as the
					// first.
					table.onVScrollSlideListener.onScrollEnd(currentCount[1], currentCount[0], pendingCount[1], pendingCount[0]);
				}
			}
		});
	}

}
