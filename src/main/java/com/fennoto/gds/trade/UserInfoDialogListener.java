/*
 * Positive-button handler for the user name dialog in FundsInfoView; its onClick takes no action,
 * so the click only closes the dialog.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class UserInfoDialogListener implements DialogInterface.OnClickListener {
    final FundsInfoView view;

    UserInfoDialogListener(FundsInfoView fundsinfoview) {
        this.view = fundsinfoview;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
