/*
 * Dismisses the login progress dialog when the back key reaches it. Returning false leaves the key
 * event unconsumed. The key action is not checked, so both the down and the up event dismiss.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final LoginActivity activity;

    DialogBackKeyListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_BACK) {
            activity.progressDialog.dismiss();
        }
        return false;
    }
}
