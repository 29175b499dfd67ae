/*
 * Sets the funds screen's display currency from the currency spinner, then asks for a redraw so
 * the next pass reads the new currency.
 */
package com.fennoto.gds.trade;

import android.view.View;
import android.widget.AdapterView;

class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
    final FundsActivity activity;

    CurrencySelectListener(FundsActivity fundsactivity) {
        this.activity = fundsactivity;
    }

    @Override
    public void onItemSelected(AdapterView adapterview, View view, int i,
                               long l) {
        // Spinner positions 0, 1 and 2 map to HKD, USD and CNY; any other position keeps the
        // previous currency, but the redraw still happens.
        switch (i)
        {
            case 0:
                this.activity.currency = "HKD";
                break;

            case 1:
                this.activity.currency = "USD";
                break;

            case 2:
                this.activity.currency = "CNY";
                break;

            default:
                break;
        }
        this.activity.tableAdapter.postInvalidate();
    }

    @Override
    public void onNothingSelected(AdapterView adapterview) {
    }
}
