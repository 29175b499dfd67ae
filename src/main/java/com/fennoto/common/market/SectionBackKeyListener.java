/*
 * Key listener for the section screen's loading dialog: Back dismisses the dialog, and returning
 * false lets the dialog still process every key as usual.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SectionBackKeyListener implements android.content.DialogInterface.OnKeyListener {
    final SectionDetailActivity activity;

    SectionBackKeyListener(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.loadingDialog.dismiss();
        }
        return false;
    }
}
