/*
 * Opens the date picker in mode 1 for the order end date; a null orderEndDate makes the dialog
 * start at today.
 */
package com.fennoto.gds.trade;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final OrderList list;

    EndDateClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        new OrderDatePickerDialog(list, 1, list.orderEndDate).show();
    }
}
