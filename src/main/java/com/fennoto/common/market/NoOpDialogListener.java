/*
 * Click handler that takes no action for any button or item of the dialog it is set on.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    NoOpDialogListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {}
}
