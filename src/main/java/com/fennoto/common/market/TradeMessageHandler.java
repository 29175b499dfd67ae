/*
 * Handles refresh messages for a price detail screen in two steps. When a status-1 NewsItem is
 * pending it becomes the stock price, the title is refreshed, timerGraphics is set up for a trend
 * request on the same code, and TradeRequestTask waits for that reply. When the reply, a
 * StockInfo, is pending it replaces timerGraphics, the view is redrawn, the ad image follows the
 * stock code and the progress dialog closes.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

class TradeMessageHandler extends Handler {
    final PriceDetailView loader;

    TradeMessageHandler(PriceDetailView loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Acts only while auto refresh is on and requestHandler is null.
        if (loader.detail.quoteRequester.pendingData != null
                && loader.detail.quoteRequester.pendingData.status == 1
                && loader.detail.autoRefreshing && loader.detail.requestHandler == null) {
            MarketConfig.processing = true;
            if (loader.detail.quoteRequester.pendingData instanceof NewsItem) {
                loader.detail.stockPrice = (NewsItem) loader.detail.quoteRequester.pendingData;
                loader.detail.refreshTitleBar();
                MarketConfig.processing = false;
                loader.detail.timerGraphics.code = loader.detail.stockPrice.code;
                loader.detail.timerGraphics.type = 7;
                loader.detail.timerGraphics.period = 1;
                loader.detail.timerGraphics.pageSize = MarketConfig.pageSize;
                loader.detail.timerGraphics.status = 0;
                loader.detail.quoteRequester.requestTrend(loader.detail.timerGraphics);
                new Thread(new TradeRequestTask(this)).start();
            } else if (loader.detail.quoteRequester.pendingData instanceof StockInfo) {
                loader.detail.timerGraphics = (StockInfo) loader.detail.quoteRequester.pendingData;
                // Cleared here so the same StockInfo is not applied twice.
                loader.detail.quoteRequester.pendingData = null;
                MarketConfig.processing = false;
                loader.postInvalidate();
                Log.e("", ">>>>>>>>>>>>>>>>>>>>>>>");
                if (loader.detail.stockPrice != null) {
                    loader.detail.updateAdImageView(loader.detail.stockPrice.code);
                } else {
                    // Without a stock price the ad image, if present, is hidden.
                    ImageView imageView = loader.detail.getAdImageView();
                    if (imageView != null)
                        imageView.setVisibility(View.GONE);
                }
                loader.detail.progressDialog.dismiss();
            }
            // Runs after both branches, and also when the pending data is neither type.
            MarketConfig.processing = false;
        }
    }
}
