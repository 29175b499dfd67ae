/*
 * On click, reloads the order list with its current listType, making the same call as
 * RefreshClickListener.
 */
package com.fennoto.gds.trade;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final OrderList list;

    ReloadClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.selectNextRow();
    }
}
