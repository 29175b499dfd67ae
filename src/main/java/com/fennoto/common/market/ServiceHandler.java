/*
 * Applies background results on the service screen's thread. Message 0 reloads the remote services
 * and closes the progress dialog. Message 1 first deletes every row of clientservices, then
 * reloads, closes the dialog and shows a success toast.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

class ServiceHandler extends Handler {
    final ServiceActivity activity;

    ServiceHandler(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                activity.loadRemoteServices();
                activity.progressDialog.dismiss();
                break;
            case 1:
                // The delete runs before loadRemoteServices, so that call starts from an empty
                // clientservices table.
                activity.dbHelper.execSql("delete from clientservices");
                activity.loadRemoteServices();
                activity.progressDialog.dismiss();
                Toast.makeText(activity, MarketConfig.getResourceId(ServiceActivity.resources22,
                        "update_client_service_affirm_success", "string"), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
