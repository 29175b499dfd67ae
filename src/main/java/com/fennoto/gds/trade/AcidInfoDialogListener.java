/*
 * Positive-button handler for the account id dialog in FundsInfoView; its onClick takes no action,
 * so the click only closes the dialog.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class AcidInfoDialogListener implements DialogInterface.OnClickListener {
    final FundsInfoView view;

    AcidInfoDialogListener(FundsInfoView fundsinfoview) {
        this.view = fundsinfoview;
    }
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
