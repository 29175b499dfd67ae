/*
 * Dialog button handler whose onClick is empty; it keeps a LoginActivity reference but never uses
 * it.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    NoOpClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
