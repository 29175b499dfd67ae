/*
 * Processes the wait-thread message for a QQPriceWebView. A completed DetailResult in the
 * service's pendingData becomes the view's priceRequest and opens KLineActivity with the view's
 * ids, display text and refresh mode. A missing or unfinished result closes the loading dialog,
 * but only when the view is the current activity. Both paths that finish the request clear
 * webView.handler.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

/**
 * K线消息处理
 *
 */
class KLineMessageHandler extends Handler {

    /**
     * QQ窗口
     */
    final QQPriceWebView webView;

    /**
     * 构造QQ消息处理类
     *
     * @param webView QQ窗口
     */
    KLineMessageHandler(QQPriceWebView webView) {
        super();
        this.webView = webView;
    }

    /*
     * (non-Javadoc)
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Status 1 marks a completed reply; anything else is treated as failure.
        if (webView.priceService.pendingData != null
                && webView.priceService.pendingData.status == 1) {
            // busy is raised while the slot is taken; a result that is not a DetailResult is left
            // in the slot and busy is lowered again.
            MarketConfig.busy = true;
            if (webView.priceService.pendingData instanceof DetailResult) {
                // 过程线数据
                webView.priceRequest = (DetailResult) webView.priceService.pendingData;
                webView.priceService.pendingData = null;
                MarketConfig.busy = false;
                // The chart opens only if the loading dialog is still showing, so a dismissed wait
                // consumes the data silently.
                if (webView.loadingDialog.isShowing()) {
                    // 显示K线
                    Intent intent = new Intent();
                    intent.setClass(webView, KLineActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray("ids", webView.ids);
                    bundle.putString("title", webView.displayText);
                    bundle.putSerializable("kline", webView.priceRequest);
                    bundle.putInt("accuracy", webView.refreshMode);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    webView.startActivity(intent);
                }
                webView.loadingDialog.dismiss();
                // Dropping the handler reference ends this request; the view keeps none until it
                // creates another.
                webView.handler = null;
            } else {
                MarketConfig.busy = false;
            }
        } else {
            try {
                // The failure is handled only while this view is the current activity, so one that
                // has been left is not touched.
                if (webView == BaseActivity.getCurrentActivity()) {
                    webView.loadingDialog.dismiss();
                    // 丢弃未处理的数据实体
                    if (!MarketConfig.busy
                            && webView.priceService.pendingData != null
                            && webView.priceService.pendingData.status == 1) {
                        webView.priceService.pendingData = null;
                    }
                    webView.handler = null;
                }
            } catch (Exception exception) {
                System.out.println("this class detailtrend exec process() error info :"
                        + exception.getMessage());
                exception.printStackTrace();
            }
        }
    }
}
