/*
 * Gives a cell a pressed look while a finger is down and restores it on release, unless its row is
 * the table's selected row.
 */
package com.fennoto.common.common.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class CellPressListener implements View.OnTouchListener {
	
	final DataTable table;
	
	private final TextView textView;
	private final CellPosition cellPosition;
	private final int rowId;
	
	CellPressListener(DataTable _table, TextView _textView, CellPosition _cellPosition, int _rowId) {
		this.table = _table;
		this.textView = _textView;
		this.cellPosition = _cellPosition;
		this.rowId = _rowId;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			table.applyCellStyle(textView, cellPosition, true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The selected row keeps its pressed style so the selection stays visible.
			if (table.selectedRowId != rowId) {
				table.applyCellStyle(textView, cellPosition, false);
			}
			break;
		default:
			break;
		}
		// Returning false lets the view still handle the touch, so its click listener fires too.
		return false;
	}

}
