/*
 * OK handler for the update confirmation: it sets the activity's messageWhat to 1, shows the
 * progress dialog, and then starts a new thread that runs the activity itself as its Runnable.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class UpdateConfirmListener implements android.content.DialogInterface.OnClickListener {
    final ServiceMenuListener menuListener;

    UpdateConfirmListener(ServiceMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menuListener.activity.messageWhat = 1;
        menuListener.activity.progressDialog.show();
        new Thread(menuListener.activity).start();
    }
}
