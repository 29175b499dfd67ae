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
		// Every row click goes to subscribeStocks, which opens detail or trend.
		this.owner.subscribeStocks(paramInt);
	}

	final MarketTableActivity owner;
}
