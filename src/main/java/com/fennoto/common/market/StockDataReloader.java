/*
 * Runs the same sequence as StockDataLoader. It waits for the StockDetail, sets the name and
 * bracketed title, requests and waits for K-line data, subscribes the code through marketManager,
 * then messages refreshHandler. On a QueryTimeoutException from either wait it reports the result,
 * clears the pending data and closes the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.StockDetail;

class StockDataReloader implements Runnable {
    private final StockDetail stock;
    final KLineActivity activity;

    private final String code;

    StockDataReloader(final KLineActivity activity, final StockDetail stock, final String code) {
        this.activity = activity;
        this.stock = stock;
        this.code = code;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(stock);
            activity.displayTitle = stock.name;

            // The title has the form name[formatted code], and the menus show it as displayed.
            activity.title = activity.displayTitle + "[" + NetDialogs.formatStockCode(stock.code) + "]";

            activity.marketManager.requestKLine(activity.klineData);

            NetDialogs.waitForData(activity.klineData);

            // The subscribe call is reached only after both waits succeed.
            activity.marketManager.subscribe(code, 0, 1);

            activity.refreshHandler.sendEmptyMessage(0);
        } catch (final QueryTimeoutException e) {
            activity.onRequestFinished(e.getResult());
            activity.marketManager.pendingData = null;
            if (activity.progressDialog != null) activity.progressDialog.dismiss();
        }

    }
}
