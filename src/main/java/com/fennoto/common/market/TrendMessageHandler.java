/*
 * UI-thread handler for TrendView2 that runs a two-step load through the shared pendingData slot.
 * A completed NewsItem reply becomes the trend's stockPrice and triggers a trend request for that
 * code, with a TrendReloadTask waiting on it. A completed StockInfo reply becomes timerGraphics
 * and finishes the first-load work. The view is then redrawn and the ad image updated before the
 * progress dialog closes.
 */
package com.fennoto.common.market;

import android.view.View;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

class TrendMessageHandler extends Handler {
    final TrendView2 owner;

    TrendMessageHandler(TrendView2 owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Acts only when a status-1 reply is waiting, the trend screen is resumed and it has no
        // refreshHandler.
        if (owner.trend.dataManager.pendingData == null
                || owner.trend.dataManager.pendingData.status != 1 || !owner.trend.resumed
                || owner.trend.refreshHandler != null) {
            return;
        }
        MarketConfig.busy = true;
        if (owner.trend.dataManager.pendingData instanceof NewsItem) {
            owner.trend.stockPrice = (NewsItem) owner.trend.dataManager.pendingData;
            MarketConfig.busy = false;
            owner.trend.timerGraphics.code = owner.trend.stockPrice.code;
            // timerGraphics is reused as the request with type 7, period 1, the configured page
            // size and status 0.
            owner.trend.timerGraphics.type = 7;
            owner.trend.timerGraphics.period = 1;
            owner.trend.timerGraphics.pageSize = MarketConfig.pageSize;
            owner.trend.timerGraphics.status = 0;
            owner.trend.dataManager.requestTrend(owner.trend.timerGraphics);
            new Thread(new TrendReloadTask(this)).start();
        } else if (owner.trend.dataManager.pendingData instanceof StockInfo) {
            owner.trend.timerGraphics = (StockInfo) owner.trend.dataManager.pendingData;
            owner.trend.dataManager.pendingData = null;
            MarketConfig.busy = false;
            // loading guards the one-time work of registering the symbol, retitling and resetting
            // the extremes. Clearing it makes later replies only redraw.
            if (owner.trend.loading) {
                NetDialogs.addSymbol(owner.trend.stockPrice.code);
                owner.trend.refreshTitle();
                owner.resetExtremes();
                owner.trend.loading = false;
            }
            owner.postInvalidate();
            if (owner.trend.stockPrice != null) {
                owner.trend.updateAdImageView(owner.trend.stockPrice.code);
            } else {
                ImageView adImageView = owner.trend.getAdImageView();
                if (adImageView != null) {
                    // GONE: the ad image takes no layout space when there is no stock price.
                    adImageView.setVisibility(View.GONE);
                }
            }
            owner.trend.progressDialog.dismiss();
        }
        MarketConfig.busy = false;
    }
}
