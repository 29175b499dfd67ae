/*
 * Cancel button handler for OrderDatePickerDialog; it closes the dialog without passing any date
 * back to the list.
 */
package com.fennoto.gds.trade;

import android.view.View;

class DatePickerCancelClickListener implements View.OnClickListener {
    final OrderDatePickerDialog dialog;

    DatePickerCancelClickListener(OrderDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
