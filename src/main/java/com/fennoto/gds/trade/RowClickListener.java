/*
 * Forwards a tapped order-table row index to BuyOrSaleActivity.onOrderSelected, reached through
 * the loader's handler and its activity.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.RowSelectListener;

class RowClickListener implements RowSelectListener {
	final OrderListLoader loader;

	RowClickListener(OrderListLoader loader) {
		this.loader = loader;
	}

	@Override
	public void onRowSelect(int index) {
		loader.handler.activity.onOrderSelected(index);
	}
}
