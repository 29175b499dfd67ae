/*
 * When the dialog button is pressed, rebuilds the broker and server lists from the login
 * activity's database helper, then shows a fixed long toast. The broker list gets the activity as
 * its context and the server list gets the application context.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.widget.Toast;

class ServerUpdateClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    ServerUpdateClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.setupBrokerList(activity.dbHelper, activity.resources, activity);
        activity.setupServerList(activity.dbHelper, activity.resources, activity.getApplicationContext());
        Toast.makeText(activity, "更新服务器成功!", Toast.LENGTH_LONG).show();
    }
}
