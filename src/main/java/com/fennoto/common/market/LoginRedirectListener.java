/*
 * OK-button listener of the network-closed alert built by DetailListResultHandler. A click sends
 * the user from the stored activity to LoginActivity, and only that activity field is read.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements android.content.DialogInterface.OnClickListener {
    private final BaseActivity activity;
    private final boolean loginOnError;
    final DetailListResultHandler owner;
    LoginRedirectListener(DetailListResultHandler owner,
                          final BaseActivity activity,
                          final boolean loginOnError) {
        this.owner = owner;
        this.activity = activity;
        this.loginOnError = loginOnError;
    }
    @Override
        public void onClick(DialogInterface dialog, int which) {
        // The reorder-to-front flag reuses a LoginActivity already on the stack.
        Intent i = new Intent();
        i.setClass(activity, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
    }
}
