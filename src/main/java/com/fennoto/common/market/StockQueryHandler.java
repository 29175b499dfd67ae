/*
 * Shows a centered short "inquiry_empty" toast for every message it receives, whatever msg.what
 * holds. InquiryFetchThread posts to it when a search returns no members, and it reads its
 * resources from the owning StockQuery.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

class StockQueryHandler extends Handler {
    final StockQuery owner;
    private final Activity activity;

    StockQueryHandler(StockQuery owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(
                owner.resources, "inquiry_empty", "string"), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
