/*
 * Dialog button that first closes the activity's busy dialog and then calls onAfterInit again, in
 * that order.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class RefreshClickListener implements android.content.DialogInterface.OnClickListener {

    final BaseActivity activity;

    RefreshClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dismissBusyDialog();
        activity.onAfterInit();
    }
}
