/*
 * Click handler that calls LoginActivity.onServerUpdateResult whichever button or item is pressed,
 * unlike LoginDialogListener, which branches on the index.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class LoginRetryDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    LoginRetryDialogListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.onServerUpdateResult();
    }
}
