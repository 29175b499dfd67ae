/*
 * UI-thread handler that settles a KLine query once KLineRequestTask stops waiting. A missing
 * reply, or one whose status is not 1, closes the progress dialog. When the service's elapsed
 * value is 30000 or more, it also shows a network-closed alert whose OK leads to login. A
 * DetailResult with status 1 replaces the owner's request and leaves pendingData, then goes to
 * KLineActivity with the title and accuracy.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class KLineResultHandler extends Handler {
    final KLineRequestDialog owner;
    private final BaseActivity activity;
    private final int accuracy;
    private final boolean loginOnError;

    KLineResultHandler(KLineRequestDialog owner,
                       final BaseActivity activity,
                       final int accuracy,
                       final boolean loginOnError) {
        this.owner = owner;
        this.activity = activity;
        this.accuracy = accuracy;
        this.loginOnError = loginOnError;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (owner.requestManager.pendingData == null
                || owner.requestManager.pendingData.status != 1) {
            owner.progressDialog.dismiss();
            // Below 30000 the dialog just closes silently; for example 29999 shows nothing and
            // 30000 shows the alert.
            if (owner.requestManager.elapsed >= 30000) {
                AlertDialog.Builder dialogAlert = new AlertDialog.Builder(activity);
                dialogAlert
                        .setTitle(MarketConfig.getResourceId(activity.getResources(),
                                "net_close", "string"))
                        .setPositiveButton(MarketConfig.getResourceId(activity.getResources(),
                                "dialog_ok", "string"),
                                new KLineLoginListener(this,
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
        // busy marks the handover of pendingData and ends false on every path. A reply of any
        // other type stays in pendingData.
        MarketConfig.busy = true;
        if (owner.requestManager.pendingData instanceof DetailResult) {
            owner.result = (DetailResult) owner.requestManager.pendingData;
            owner.requestManager.pendingData = null;
            MarketConfig.busy = false;
            // Only a dialog that is still visible leads to the chart; after a dismissal by back,
            // the reply is dropped.
            if (owner.progressDialog.isShowing()) {
                Intent intent = new Intent();
                intent.setClass(activity, KLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", owner.title);
                bundle.putSerializable("kline", owner.result);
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
