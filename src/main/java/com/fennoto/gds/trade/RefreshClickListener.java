/*
 * Reloads the order list for its current listType when the refresh view is clicked.
 */
package com.fennoto.gds.trade;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final OrderList list;

    RefreshClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.selectNextRow();
    }
}
