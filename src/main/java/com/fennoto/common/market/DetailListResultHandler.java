/*
 * Runs on the UI thread when DetailListRequestTask stops waiting, and decides what to do with the
 * service's pendingData. A missing reply, or one whose status is not 1, closes the progress
 * dialog. If the service's elapsed value is 30000 or more, it also offers a jump to login. An
 * OrderRecord with status 1 replaces the owner's record and opens DetailList with the ids, title,
 * record and accuracy.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.OrderRecord;

class DetailListResultHandler extends Handler {
    private final BaseActivity activity;
    private final String[] ids;
    private final int accuracy;
    private final boolean loginOnError;
    final DetailListRequestDialog owner;

    DetailListResultHandler(DetailListRequestDialog owner,
                            final BaseActivity activity,
                            final String[] ids,
                            final int accuracy,
                            final boolean loginOnError) {
        this.owner = owner;
        this.activity = activity;
        this.ids = ids;
        this.accuracy = accuracy;
        this.loginOnError = loginOnError;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Status 1 marks a completed reply; no reply, or any other status, ends the request here.
        if (owner.requestManager.pendingData == null
                || owner.requestManager.pendingData.status != 1) {
            owner.progressDialog.dismiss();
            // Below 30000 the dialog just closes without a message; for example 29999 shows
            // nothing and 30000 shows the alert.
            if (owner.requestManager.elapsed >= 30000) {
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(activity);
                dialogAlert
                        .setTitle(
                                MarketConfig.getResourceId(
                                        owner.resources,
                                        "net_close", "string"))
                        .setPositiveButton(MarketConfig.getResourceId(
                                                   owner.resources,
                                                   "dialog_ok", "string"),
                                           new LoginRedirectListener(
                                                this,
                                                activity,
                                                loginOnError));
                dialogAlert.create().show();
            }
            if (!MarketConfig.busy && owner.requestManager.pendingData != null
                    && owner.requestManager.pendingData.status == 1) {
                owner.requestManager.pendingData = null;
            }
            return;
        }
        // busy covers the handover of the reply and ends false on every path out. A reply of a
        // type other than OrderRecord is left in pendingData.
        MarketConfig.busy = true;
        if (owner.requestManager.pendingData instanceof OrderRecord) {
            owner.result = (OrderRecord) owner.requestManager.pendingData;
            owner.requestManager.pendingData = null;
            MarketConfig.busy = false;
            // The list opens only while the dialog is still showing. If back already dismissed it,
            // the reply is consumed and nothing opens.
            if (owner.progressDialog.isShowing()) {
                Intent intent = new Intent();
                intent.setClass(activity, DetailList.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("ids", ids);
                bundle.putString("title", owner.title);
                bundle.putSerializable("trade", owner.result);
                bundle.putInt("accuracy", accuracy);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
            owner.progressDialog.dismiss();
        }
        MarketConfig.busy = false;
    }
}
