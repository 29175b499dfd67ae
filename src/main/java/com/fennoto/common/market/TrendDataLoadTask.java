/*
 * Background runnable that waits on the trend screen's stockPrice request and then posts message 0
 * to its tabHandler. On QueryTimeoutException it stores the exception's result as the NewsItem
 * price, clears the pending data and dismisses the progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.NewsItem;

class TrendDataLoadTask implements Runnable {
    final TrendView2 owner;

    TrendDataLoadTask(TrendView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            NetDialogs.waitForData(owner.trend.stockPrice);
            owner.trend.tabHandler.sendEmptyMessage(0);
        } catch (QueryTimeoutException e) {
            owner.trend.setStockPrice((NewsItem) e.getResult());
            owner.trend.dataManager.pendingData = null;
            if (owner.trend.progressDialog != null) {
                owner.trend.progressDialog.dismiss();
            }
        }
    }
}
