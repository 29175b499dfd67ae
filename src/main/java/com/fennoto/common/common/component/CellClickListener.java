/*
 * Forwards a click on one table cell to the table's cell callback, passing the cell's text view
 * and position fixed at construction.
 */
package com.fennoto.common.common.component;

import android.view.View;
import android.widget.TextView;

class CellClickListener implements View.OnClickListener {

	final DataTable table;
	private final TextView textView;
	private final CellPosition cellPosition;
	
	CellClickListener(DataTable _table, TextView _textView, CellPosition _cellPosition) {
		this.table = _table;
		this.textView = _textView;
		this.cellPosition = _cellPosition;
	}
	
	@Override
	public void onClick(View view) {
		// The callback is read at click time, so one set later still applies; with none set,
		// clicks do nothing.
		if (table.onCellClickListener != null) {
			table.onCellClickListener.onClick(textView, cellPosition);
		}
	}

}
