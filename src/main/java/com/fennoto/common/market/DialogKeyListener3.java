/*
 * Dismisses priceDetail's progress dialog when Back is pressed on the dialog, and returns false so
 * the key still gets the dialog's default handling.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener3 implements DialogInterface.OnKeyListener {
    final PriceDetail priceDetail;

    DialogKeyListener3(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            priceDetail.progressDialog.dismiss();
        }
        return false;
    }
}
