/*
 * Turns worker results into UI on the thread that created it. Message 0 shows the loaded section.
 * Message 1 shows an "inquiry_failure" alert whose OK button returns to the previous activity
 * through AlertOkListener. Other codes are ignored.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;

class SectionDetailHandler extends Handler {
    final SectionDetailActivity activity;

    SectionDetailHandler(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // PriceLoadThread posts 0 when its reply status is 1 and 1 for any other status.
        switch (msg.what) {
            case 0:
                activity.showSection();
                break;
            case 1:
                new AlertDialog.Builder(activity)
                        .setTitle(
                                MarketConfig.getResourceId(activity.resources21,
                                        "inquiry_failure", "string"))
                        .setPositiveButton(
                                MarketConfig.getResourceId(activity.resources21,
                                        "dialog_ok", "string"),
                                new AlertOkListener(this)).create().show();
                break;
        }
    }
}
