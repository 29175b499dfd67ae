package com.fennoto.common.market;

import com.fennoto.common.common.component.RowSelectListener;

class RowClickHandler
implements RowSelectListener
{
	RowClickHandler(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onRowSelect(int paramInt) {
		// Every row click goes to openRow, which opens detail or trend.
		this.owner.openRow(paramInt);
	}

	final MarketTableActivity owner;
}
