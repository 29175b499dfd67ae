/*
 * Opens the date picker in mode 0 for the order begin date; when orderBeginDate is null the dialog
 * starts seven days back.
 */
package com.fennoto.gds.trade;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final OrderList list;

    StartDateClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        new OrderDatePickerDialog(list, 0, list.orderBeginDate).show();
    }
}
