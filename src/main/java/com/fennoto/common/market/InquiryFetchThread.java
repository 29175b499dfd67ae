/*
 * Runs a code search off the UI thread and acts on how many contracts come back. No match sends an
 * empty message, several matches open a selection list, and one match leads to a quote and an
 * intraday trend fetch and then the trend detail screen. It works on the StockQuery that started
 * it: it reads the request, session, dialog and handler from that object and writes stockPrice and
 * timerGraphics back. Each request is followed by a blocking wait and a check for status 1. The
 * progress dialog is checked before each step, so dismissing it stops the chain.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.util.Logger;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

// 线程根据code调用详细行情，根据返回结果
// 判断是显示合列表，还是详细行情
class InquiryFetchThread extends Thread {
    /**
     * Query state shared with the UI thread; this thread reads its request and session and stores
     * the fetched quote and trend in it.
     */
    final StockQuery owner;
    private final boolean autoOpen;
    private final Activity activity;

    InquiryFetchThread(StockQuery owner, Activity activity, boolean autoOpen) {
        this.owner = owner;
        this.activity = activity;
        this.autoOpen = autoOpen;
    }

    @Override
    public void run() {

        MarketConfig.searching = false;

        // The search reply lands in owner.request itself, which is why the wait and every check
        // below read that same object.
        owner.session.requestSearchExt(owner.request);

        try {
            // Blocks on the request; a timeout surfaces as QueryTimeoutException and is handled in
            // the catch below.
            NetDialogs.waitForData(owner.request);
            // Status 1 marks a successful reply; any other value ends the thread with no message,
            // leaving only the finally cleanup.
            if (owner.request.status != 1) {
                return;
            }
            Logger.logInfo("smx", "get returnd success, wait handle");

            // No matching contracts: message 0 goes to StockQueryHandler, which shows the
            // "inquiry_empty" toast on the UI thread.
            if (owner.request.members.size() == 0) {
                owner.handler.sendEmptyMessage(0);
                return;
            }

            // Two or more matches open SearchList with the whole request serialized under
            // "stockcode", but only while the progress dialog is still showing.
            if (owner.request.members.size() != 1) {
                if (owner.progress.isShowing()) {
                    Intent intent = new Intent();
                    intent.setClass(activity, SearchList.class);
                    Bundle data = new Bundle();
                    data.putSerializable("stockcode", owner.request);
                    intent.putExtras(data);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);

                }
            } else {
                // 1个合约，
                if (owner.request.members.get(0).user == null) {
                    // A single match without a user value cannot be quoted, so nothing is shown.
                    return;
                }
                // 以N开头的代码，仅在开启价格时显示
                if (owner.request.members.get(0).user.startsWith("N")) {
                    // Codes beginning with "N" continue only when MarketConfig.isShowUSStockMarket
                    // is on; otherwise the thread returns and finally closes the dialog.
                    if (!MarketConfig.isShowUSStockMarket) {
                        return;
                    }
                    if (!owner.progress.isShowing()) {
                        return;
                    }
                    // The quote request is built from the match's user value, with status reset to
                    // 0 so the later check for 1 reflects this reply.
                    Credential item = owner.request.members.get(0);
                    owner.stockPrice = new NewsItem();
                    owner.stockPrice.code = item.user;
                    owner.stockPrice.kind = 0;
                    owner.stockPrice.status = 0;
                    owner.session.requestQuote(owner.stockPrice);
                    NetDialogs.waitForData(owner.stockPrice);
                    if (owner.stockPrice.status != 1) {
                        return;
                    }
                    // 显示价格详细
                    if (!owner.progress.isShowing()) {
                        return;
                    }
                    // The trend is requested for the code returned in the quote reply, so both
                    // objects handed to DetailTrend describe the same instrument.
                    owner.timerGraphics = new StockInfo();
                    owner.timerGraphics.code = owner.stockPrice.code;
                    owner.timerGraphics.type = 7;// 分时走势
                    owner.timerGraphics.period = 1;
                    owner.timerGraphics.pageSize = MarketConfig.pageSize;
                    owner.timerGraphics.status = 0;
                    owner.session.requestTrend(owner.timerGraphics);
                    NetDialogs.waitForData(owner.timerGraphics);
                    if (owner.timerGraphics.status != 1) {
                        return;
                    }
                    // DetailTrend receives both fetched objects under "stockprice" and
                    // "timergraphics"; the dialog check guards against a cancel during the last
                    // wait.
                    if (owner.progress.isShowing()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, DetailTrend.class);
                        Bundle data = new Bundle();
                        data.putSerializable("stockprice", owner.stockPrice);
                        data.putSerializable("timergraphics", owner.timerGraphics);
                        intent.putExtras(data);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }
                } else {
                    // 非N开头，显示价格查询
                    if (!owner.progress.isShowing()) {
                        return;
                    }
                    // Same quote-then-trend chain as the "N" branch, without the market flag
                    // check.
                    Logger.logInfo("smx", "get returnd success, search price");
                    Credential item = owner.request.members.get(0);
                    owner.stockPrice = new NewsItem();
                    owner.stockPrice.code = item.user;
                    owner.stockPrice.kind = 0;
                    owner.stockPrice.status = 0;
                    owner.session.requestQuote(owner.stockPrice);
                    NetDialogs.waitForData(owner.stockPrice);
                    if (owner.stockPrice.status != 1) {
                        return;
                    }
                    // 显示价格详细
                    if (!owner.progress.isShowing()) {
                        return;
                    }
                    Logger.logInfo("smx", "get returnd success, search price ok");
                    owner.timerGraphics = new StockInfo();
                    owner.timerGraphics.code = owner.stockPrice.code;
                    owner.timerGraphics.type = 7;// 分时走势
                    owner.timerGraphics.period = 1;
                    owner.timerGraphics.pageSize = MarketConfig.pageSize;
                    owner.timerGraphics.status = 0;
                    owner.session.requestTrend(owner.timerGraphics);
                    NetDialogs.waitForData(owner.timerGraphics);
                    if (owner.timerGraphics.status != 1) {
                        return;
                    }
                    if (owner.progress.isShowing()) {
                        Intent intent = new Intent();
                        intent.setClass(activity, DetailTrend.class);
                        Bundle data = new Bundle();
                        data.putSerializable("stockprice", owner.stockPrice);
                        data.putSerializable("timergraphics", owner.timerGraphics);
                        intent.putExtras(data);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent);
                    }

                }
            }
        } catch (QueryTimeoutException e) {
            e.printStackTrace();
            // The timeout result is forwarded only when the activity is a BaseStockActivity2;
            // other activities get just the stack trace.
            if (activity != null && activity instanceof BaseStockActivity2) {
                NetDialogs.onRequestFinished((BaseStockActivity2) activity,
                        e.getResult());
            }
        } finally {
            // Clearing pendingData lets StockQuery.search start a new thread next time, since it
            // only spawns one while this field is null.
            owner.session.pendingData = null;
            // This dismiss also closes the dialog after SearchList or DetailTrend has been
            // started.
            if (owner.progress != null) {
                owner.progress.dismiss();
            }
        }
    }
}
