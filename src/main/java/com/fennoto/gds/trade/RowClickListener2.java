/*
 * Passes the table's row selections to TradeTableActivity.onRowClick.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.RowSelectListener;

class RowClickListener2 implements RowSelectListener {

	final TradeTableActivity activity;

	RowClickListener2(TradeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRowSelect(int rowId) {
		activity.onRowClick(rowId);
	}
}
