/*
 * Opens the date picker in mode 3 for the history end date, prefilled with historyEndDate, or with
 * today when that is null.
 */
package com.fennoto.gds.trade;

import android.view.View;

class FourthDateClickListener implements View.OnClickListener {
    final OrderList list;

    FourthDateClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        new OrderDatePickerDialog(list, 3, list.historyEndDate).show();
    }
}
