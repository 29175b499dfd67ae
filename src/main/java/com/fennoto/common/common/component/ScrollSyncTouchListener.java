/*
 * Keeps the header scrolled with a horizontal data scroll view: directly on each move, and through
 * a watcher thread after release so a fling is followed too.
 */
package com.fennoto.common.common.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

class ScrollSyncTouchListener implements View.OnTouchListener {

	final DataTable table;
	private HorizontalScrollView scrollView;
	
	public ScrollSyncTouchListener(DataTable _table, HorizontalScrollView _scrollView) {
		this.table = _table;
		scrollView = _scrollView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A live watcher is extended rather than duplicated; a finished one is replaced, since
			// a Thread cannot be started twice.
			if (table.rowSelectionListener == null){
				table.rowSelectionListener = new HorizontalScrollWatcher(table, scrollView);
				table.rowSelectionListener.start();
			}
			else{
				if(table.rowSelectionListener.isAlive())
					table.rowSelectionListener.restartWatch(scrollView);
				else{
					table.rowSelectionListener = new HorizontalScrollWatcher(table, scrollView);
					table.rowSelectionListener.start();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			table.syncHeaderScroll(scrollView);
			return false;
		default:
			break;
		}
		// False lets the scroll view handle the touch itself.
		return false;
	}

}
