/*
 * Entry point for a code search. It validates the code on the UI thread, shows a loading dialog,
 * builds the search request and hands it to InquiryFetchThread, which reads and updates this
 * object's fields. A search starts only when the shared DataService has no pending data; otherwise
 * the dialog is closed again and nothing is sent.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ProductGroup;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

public class StockQuery {

    /**
     * These package-private fields are the state shared with InquiryFetchThread and
     * StockQueryHandler; each search call overwrites them.
     */
    LoadingDialog progress;
    Handler handler;
    DataService session;
    Resources resources;
    NewsItem stockPrice;
    StockInfo timerGraphics;
    ProductGroup request;

    public void search(Activity activity, String code, boolean autoOpen, String pageTitle) {
        resources = activity.getResources();

        // An empty code shows the "inquiry_alert" toast; a null code passes this check and fails
        // on length() below.
        if ("".equals(code)) {
            Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(
                    resources, "inquiry_alert", "string"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // Codes longer than 11 characters are rejected with the "inquiry_empty" toast, so a
        // 12-character input sends nothing.
        if (code.length() > 11) {
            Toast toast = Toast.makeText(activity, MarketConfig.getResourceId(
                    resources, "inquiry_empty", "string"), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        progress = new LoadingDialog(activity, resources.getString(
                MarketConfig.getResourceId(resources, "progress_msg", "string")));
        progress.show();

        request = new ProductGroup();
        request.name = code;
        request.pageSize = MarketConfig.pageSize;
        request.status = 0;
        request.desc = pageTitle;

        // Instance 0 of DataService; its pendingData decides below whether a new search thread
        // starts.
        session = DataService.getInstance(0);

        handler = new StockQueryHandler(this, activity);

        if (session.pendingData == null) {
            Thread transfer = new InquiryFetchThread(this, activity, autoOpen);
            transfer.start();
        } else {
            if (progress != null) {
                progress.dismiss();
            }
        }
    }
}
