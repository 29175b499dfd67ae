/*
 * Updates TradeDetailActivity after its data loads: on message 1 it binds the loaded data to the
 * value views when data exists, then closes the loading dialog.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {

    final TradeDetailActivity owner;

    ReloadHandler(TradeDetailActivity tradedetailactivity) {
        super();
        this.owner = tradedetailactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what)
        {
            default:
                break;
            case 1:
                if (this.owner.data != null)
                    this.owner.bindValues(this.owner.valueViews, this.owner.data);
                // Dismissed even when data is null, so a failed load still ends the wait.
                this.owner.loadingDialog.dismiss();
                break;
        }
    }
}
