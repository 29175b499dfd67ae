/*
 * Dialog button listener that calls submitOrder again with the position captured at construction,
 * whichever dialog or button fired it.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final BuyOrSaleActivity activity;
    private final int position;

    RetryClickListener(BuyOrSaleActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.submitOrder(position);
    }
}
