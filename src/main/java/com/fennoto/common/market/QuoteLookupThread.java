/*
 * Runs a code search and, for a single match, chains three blocking requests (quote, intraday
 * trend, then trade records) before opening PriceDetail with all three and the ids array. Several
 * matches open SearchList tagged with PriceDetail as the next screen, and no match posts message 0
 * to the handler. Results are stored on the StockInquiry state object. The loading dialog is
 * checked after each wait, so dismissing it stops the chain. The finally block clears the
 * manager's pending slot and dismisses the dialog on every exit path.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.StockInfo;

// 线程调用详细行情，根据返回结果
// 判断是显示合列表，还是详细行情
class QuoteLookupThread extends Thread {
    /**
     * Shared with the UI side; holds the request, manager, dialog and handler, plus the three
     * result objects this thread fills.
     */
    final StockInquiry state;
    private final Activity activity;
    /**
     * Passed through unchanged to PriceDetail under "ids".
     */
    private final String[] stockIds;

    QuoteLookupThread(StockInquiry state, Activity activity, String[] ids) {
        this.state = state;
        this.activity = activity;
        this.stockIds = ids;
    }

    @Override
    public void run() {
        state.manager.requestSearchResults(state.request);
        try {
            NetDialogs.waitForData(state.request);
            // Only status 1 continues; any other value exits, leaving cleanup to finally.
            if (state.request.status != 1) {
                return;
            }
            if (state.request.members.size() == 0) {
                state.handler.sendEmptyMessage(0);
                return;
            }
            if (state.request.members.size() != 1) {
                if (!state.loadingDialog.isShowing()) {
                    return;
                }
                // 选择一个后，跳转到价格界面
                Intent intent = new Intent();
                intent.setClass(activity, SearchList.class);
                Bundle data = new Bundle();
                data.putSerializable("stockcode", state.request);
                // This extra names PriceDetail as the follow-on screen for SearchList.
                data.putString("nextactivity", "PriceDetail");
                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else {
                if (!state.loadingDialog.isShowing()) {
                    return;
                }
                Credential item = state.request.members.get(0);
                state.priceData = new NewsItem();
                state.priceData.code = item.user;
                state.priceData.kind = 0;
                state.priceData.status = 0;
                state.manager.requestQuote(state.priceData);
                NetDialogs.waitForData(state.priceData);
                if (state.priceData.status != 1) {
                    return;
                }
                if (!state.loadingDialog.isShowing()) {
                    return;
                }
                // The trend uses the code returned in the quote reply, so all three requests
                // target the same instrument.
                state.alertData = new StockInfo();
                state.alertData.code = state.priceData.code;
                state.alertData.type = 7;// 获得分时走势
                state.alertData.period = 1;
                state.alertData.pageSize = MarketConfig.pageSize;
                state.alertData.status = 0;
                state.manager.requestTrend(state.alertData);
                NetDialogs.waitForData(state.alertData);
                if (state.alertData.status != 1) {
                    return;
                }
                if (!state.loadingDialog.isShowing()) {
                    return;
                }
                // orderId carries the stock code here and side comes from MarketConfig.orderSide;
                // the same status-1 check follows the wait.
                state.detailData = new OrderRecord();// trade-交易数据
                state.detailData.orderId = state.priceData.code;
                state.detailData.pageSize = MarketConfig.pageSize;
                state.detailData.side = MarketConfig.orderSide;
                state.detailData.status = 0;
                state.manager.requestTicks(state.detailData);
                NetDialogs.waitForData(state.detailData);
                if (state.detailData.status != 1) {
                    return;
                }
                if (!state.loadingDialog.isShowing()) {
                    return;
                }
                // Reaching here means all three replies had status 1 and the dialog was still
                // showing after each one.
                Intent intent = new Intent();
                intent.setClass(activity, PriceDetail.class);
                Bundle data = new Bundle();
                data.putStringArray("ids", stockIds);
                data.putSerializable("stockprice", state.priceData);
                data.putSerializable("timergraphics", state.alertData);
                data.putSerializable("trade", state.detailData);
                intent.putExtras(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        } catch (QueryTimeoutException e) {
            e.printStackTrace();
            // The timeout result is forwarded only for BaseStockActivity2 activities; others get
            // just the stack trace.
            if (activity != null && activity instanceof BaseStockActivity2) {
                NetDialogs.onRequestFinished((BaseStockActivity2) activity,
                        e.getResult());
            }
        } finally {
            // Clearing pendingData lets the next lookup start; the dialog is dismissed on every
            // exit, including after PriceDetail is launched.
            state.manager.pendingData = null;
            if (state.loadingDialog != null) {
                state.loadingDialog.dismiss();
            }
        }
    }
}
