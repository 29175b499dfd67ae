/*
 * Runs off the UI thread: waits for the stock price request to fill in, then sends message 0 to
 * detail.firstHandler. On a timeout it stores the exception's result as the stock price, clears
 * pending data and closes the progress dialog if one exists.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.NewsItem;

class SubscribeTask2 implements Runnable {
    final PriceDetailView loader;

    SubscribeTask2(PriceDetailView loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(loader.detail.stockPrice);
            loader.detail.firstHandler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            loader.detail.setStockPrice((NewsItem) e.getResult());
            loader.detail.quoteRequester.pendingData = null;
            if (loader.detail.progressDialog != null)
                loader.detail.progressDialog.dismiss();
        }
    }
}
