package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * Waits off the UI thread for the trend reply, then signals the first handler.
 */
class TradeRequestTask implements Runnable {
    final TradeMessageHandler handler;

    TradeRequestTask(TradeMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(handler.loader.detail.timerGraphics);
            handler.loader.detail.firstHandler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            // On timeout the result goes to onRequestFinished and pending data is cleared,
            // so handlers do not treat it as fresh.
            handler.loader.detail.onRequestFinished(e.getResult());
            handler.loader.detail.quoteRequester.pendingData = null;
            // The progress dialog may not exist yet, so it is checked for null.
            if (handler.loader.detail.progressDialog != null)
                handler.loader.detail.progressDialog.dismiss();
        }
    }
}
