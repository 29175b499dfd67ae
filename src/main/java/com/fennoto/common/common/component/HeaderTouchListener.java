/*
 * Turns touches on a header row into row selection and row clicks, and tells the table's slide
 * listener about moves. It consumes every event, so the row's own click handling never runs.
 */
package com.fennoto.common.common.component;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableRow;

class HeaderTouchListener implements View.OnTouchListener {
	
	final DataTable table;
		
	private Point lastPoint;
	private boolean moved;
	
	HeaderTouchListener(DataTable _table) {
		this.table = _table;
		lastPoint = new Point();
		moved = false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int x = (int)event.getRawX(), y = (int)event.getRawY();
		TableRow tableRow = (TableRow)v;
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Stores the data view's vertical scroll offset at touch-down; ScrollSettleThread
			// later turns it into the visible range before the scroll.
			table.pendingRowCount = table.dataVScrollView.getScrollY();
			lastPoint.x = x; lastPoint.y = y;
			int rowId = tableRow.getId();
			if (table.selectedRowId != rowId){
				table.setSelectedRow(rowId);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			moved = true;
			if (table.onVScrollSlideListener!=null)
				table.onVScrollSlideListener.onScrollMove();
			break;
		case MotionEvent.ACTION_UP:
			// after a move, only a small vertical travel still counts as a click
			if (moved){
				// Example: after a move, down at y 100 and up at 115 is a click; up at 130 travels
				// 30 and is not.
				if (y - lastPoint.y > 20 || lastPoint.y - y > 20){
					
				}
				else
					table.notifyRowClick(tableRow.getId());
				moved = false;
			}
			else {
				table.notifyRowClick(tableRow.getId());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return true;
	}
	
}
