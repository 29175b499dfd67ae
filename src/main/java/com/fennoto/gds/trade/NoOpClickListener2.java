/*
 * Dialog listener whose click does nothing; the stored activity is kept, but onClick does not use
 * it.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

// 什么都不做
class NoOpClickListener2 implements DialogInterface.OnClickListener {

    final BuyOrSaleActivity activity;

    NoOpClickListener2(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
