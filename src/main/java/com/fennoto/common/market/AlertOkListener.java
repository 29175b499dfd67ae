/*
 * Dialog button callback that returns the section detail screen to its previous activity, reaching
 * that activity through the handler that built the dialog.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class AlertOkListener implements
        android.content.DialogInterface.OnClickListener {
    final SectionDetailHandler handler;

    AlertOkListener(SectionDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.backToPreviousActivity(false);
    }
}
