/*
 * Dialog click handler bound to a FundsActivity; its onClick takes no action, so a click only
 * closes the dialog.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final FundsActivity activity;

    DismissDialogListener(FundsActivity fundsactivity) {
        this.activity = fundsactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
