/*
 * Handles the choice in the mail action dialog: item 0 opens a mail composer addressed to the
 * activity's serviceName, stored by MailClickListener just before the dialog opened; every other
 * item does nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MailActionListener implements
        android.content.DialogInterface.OnClickListener {
    final MailClickListener listener;

    MailActionListener(MailClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Uri uri = Uri.parse("mailto:" + listener.activity.serviceName);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                listener.activity.startActivity(it);
                break;
            default:
                break;
        }
    }
}
