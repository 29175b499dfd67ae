/*
 * Key listener for the auto-exit dialog that consumes the back key, so back cannot dismiss the
 * dialog, and returns false for every other key.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class AutoExitKeyListener implements DialogInterface.OnKeyListener {
    final AutoExitHandler owner;

    AutoExitKeyListener(AutoExitHandler owner) {
        this.owner = owner;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            return true;
        default:
            break;
        }
        return false;
    }
}
