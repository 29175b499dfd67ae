/*
 * When the dialog's OK button is pressed, copies the picked date into the owning OrderList,
 * choosing the setter by the dialog's mode, then dismisses the dialog.
 */
package com.fennoto.gds.trade;

import android.view.View;

import java.util.Calendar;

class DatePickerOkClickListener implements View.OnClickListener {
    final OrderDatePickerDialog dialog;

    DatePickerOkClickListener(OrderDatePickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Starts from the current moment, so only year, month and day change and the time-of-day
        // fields keep the current time.
        Calendar calendar = Calendar.getInstance();

        int year = dialog.datePicker.getYear();
        // DatePicker months are zero-based like Calendar.MONTH, so March arrives as 2 and is
        // stored without adjustment.
        int month = dialog.datePicker.getMonth();
        int day = dialog.datePicker.getDayOfMonth();

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        if (dialog.activity instanceof OrderList) {
            switch (dialog.mode) {
                case 0:
                    ((OrderList) dialog.activity).setOrderBeginDate(calendar);
                    break;
                case 1:
                    ((OrderList) dialog.activity).setOrderEndDate(calendar);
                    break;
                case 2:
                    ((OrderList) dialog.activity).setHistoryBeginDate(calendar);
                    break;
                case 3:
                    ((OrderList) dialog.activity).setHistoryEndDate(calendar);
                    break;
                // Modes 4 and 5, and any activity that is not an OrderList, set nothing but still
                // close the dialog.
                case 4:
                case 5:
                default:
                    break;
            }
        }

        dialog.dismiss();
    }
}
