/*
 * Key listener for the service screen's progress dialog: Back dismisses it, and returning false
 * still lets the dialog process the key normally.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ServiceBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final ServiceActivity activity;

    ServiceBackKeyListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.progressDialog.dismiss();
        }
        return false;
    }
}
