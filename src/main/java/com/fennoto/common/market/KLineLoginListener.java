/*
 * OK-button listener of the network-closed alert raised by KLineResultHandler. Each click starts
 * LoginActivity from the stored activity, bringing a running instance to the front rather than
 * stacking a new one.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class KLineLoginListener implements android.content.DialogInterface.OnClickListener {
    private final BaseActivity activity;
    private final boolean loginOnError;
    final KLineResultHandler owner;
    KLineLoginListener(KLineResultHandler owner, final BaseActivity activity,
                       final boolean loginOnError) {
        this.owner = owner;
        this.activity = activity;
        this.loginOnError = loginOnError;
    }
    @Override
        public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent();
        i.setClass(activity, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(i);
    }
}
