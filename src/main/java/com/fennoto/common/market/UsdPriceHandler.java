/*
 * On each message, reads surplus from the real-time quote when its data is a ChartConfig, scales
 * large values, and shows "USD" above the market status string that NumberUtils picks for that
 * value.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.model.ChartConfig;

/**
 * 更新美元价格标签
 */
class UsdPriceHandler extends Handler {
    final KLineActivity activity;

    UsdPriceHandler(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(final Message msg) {
        if (activity.realtimeQuote != null && activity.realtimeQuote.data instanceof ChartConfig) {
            double price = ((ChartConfig) activity.realtimeQuote.data).surplus;
            // 超过一百万的数值按一百倍缩小
            if (price > 1000000L) {
                price /= 100.0;
            }
            final int resid = NumberUtils.getMarketStatusResId(activity.resources, price);
            activity.marketStatusView.setText("USD\n" + activity.resources.getString(resid));
        }
    }
}
