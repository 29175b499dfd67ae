/*
 * Forwards a click on a row's cell to the table's cell callback with that cell's text view and
 * fixed position.
 */
package com.fennoto.common.common.component;

import android.view.View;
import android.widget.TextView;

class RowClickListener implements View.OnClickListener {

	final DataTable table;
	
	private final TextView textView;
	private final CellPosition cellPosition;
	
	RowClickListener(DataTable _table, TextView _textView, CellPosition _cellPosition) {
		this.table = _table;
		this.textView = _textView;
		this.cellPosition = _cellPosition;
	}
	
	@Override
	public void onClick(View view) {
		// With no callback set, the click is ignored.
		if (table.onCellClickListener != null) {
			table.onCellClickListener.onClick(textView, cellPosition);
		}
	}

}
