/*
 * Closes the K-line activity's progress dialog when the back key reaches the dialog this listener
 * is on; returning false leaves the event unconsumed, so the dialog's own key handling still runs.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissOnBackKeyListener implements DialogInterface.OnKeyListener {
    final KLineActivity activity;

    DismissOnBackKeyListener(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.progressDialog.dismiss();
        }
        return false;
    }
}
