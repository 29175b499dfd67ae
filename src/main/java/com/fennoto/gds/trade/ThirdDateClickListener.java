/*
 * Opens the date picker in mode 2 for the history begin date; a null historyBeginDate makes it
 * start a week back.
 */
package com.fennoto.gds.trade;

import android.view.View;

class ThirdDateClickListener implements View.OnClickListener {
    final OrderList list;

    ThirdDateClickListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        new OrderDatePickerDialog(list, 2, list.historyBeginDate).show();
    }
}
