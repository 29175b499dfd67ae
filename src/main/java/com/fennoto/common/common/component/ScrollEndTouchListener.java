/*
 * On finger release or cancel, starts a thread that waits for the vertical data scroll to settle,
 * if a slide listener is set.
 */
package com.fennoto.common.common.component;

import android.view.MotionEvent;
import android.view.View;

class ScrollEndTouchListener implements View.OnTouchListener {

	final DataTable table;
	
	ScrollEndTouchListener(DataTable _table) {
		this.table = _table;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (table.onVScrollSlideListener != null) {
				// At most one settle thread runs; releases while it is alive start none.
				if (table.columnSlideListener == null || table.columnSlideListener.isAlive() == false) {
					table.columnSlideListener = new ScrollSettleThread(table, table.dataVScrollView);
					table.columnSlideListener.start();
				}
			}
			break;
		}
		// False leaves the scroll view free to scroll.
		return false;
	}

}
