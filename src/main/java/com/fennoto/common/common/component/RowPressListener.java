/*
 * Shows a pressed style on a row cell during touch-down and clears it on release or cancel unless
 * that row is selected.
 */
package com.fennoto.common.common.component;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class RowPressListener implements View.OnTouchListener {
	
	final DataTable table;
	
	private final TextView textView;
	private final CellPosition cellPosition;
	private final int rowId;
	
	RowPressListener(DataTable _table, TextView _textView, CellPosition _cellPosition, int _rowId) {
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
			// Compares against the row id captured at construction, so the selected row stays
			// highlighted.
			if (table.selectedRowId != rowId) {
				table.applyCellStyle(textView, cellPosition, false);
			}
			break;
		default:
			break;
		}
		// False lets the view's normal touch handling and click listener run afterwards.
		return false;
	}

}
