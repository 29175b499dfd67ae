/*
 * Starts a KLine query for one stock code and covers it with a progress dialog. showKLineRequest
 * fills a DetailResult request and passes it to the data service at index 0. It creates a
 * KLineResultHandler on the calling thread and starts a KLineRequestTask that waits for the reply.
 * The handler then reads the fields declared here. Back dismisses the dialog, and the handler then
 * skips opening the chart.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

public class KLineRequestDialog implements DialogInterface.OnKeyListener {
    ProgressDialog progressDialog;
    Handler handler;
    DataService requestManager;
    private Resources resources;
    DetailResult result;
    String title;

    public void showKLineRequest(final BaseActivity activity,
            final int total, String code, String name, final int accuracy,
            boolean loginOnError) {
        resources = activity.getResources();
        if ("".equals(code)) {
                Toast toastAlert = Toast.makeText(activity, MarketConfig.getResourceId(
                    resources, "inquiry_alert", "string"), Toast.LENGTH_LONG);
            toastAlert.setGravity(Gravity.CENTER, 0, 0);
            toastAlert.show();
            return;
        }
        // Only 3 or 4 is kept as the page total; any other value, such as 0 or 10, becomes 3.
        int totalPage = (total == 3 || total == 4) ? total
                : 3;
        Resources resources = activity.getResources();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setOnKeyListener(this);
        progressDialog.setMessage(resources.getString(MarketConfig
                .getResourceId(resources, "progress_msg", "string")));
        progressDialog.setIndeterminate(true);
        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(30);
        progressDialog.incrementSecondaryProgressBy(70);
        progressDialog.setCancelable(false);
        progressDialog.show();
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.dimAmount = 0.001f;
        progressDialog.getWindow().setAttributes(lp);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The title is the name followed by the formatted code in brackets. A null name prints as
        // "null", because String.valueOf is used.
        name = new StringBuilder(String.valueOf(name)).append("[")
                .append(NetDialogs.formatStockCode(code)).append("]")
                .toString();
        this.title = name;
        result = new DetailResult();
        result.title = code;
        result.total = totalPage;
        result.page = 1;
        // Each request starts at page 1 with 200 entries per page and status 0. The handler later
        // accepts only a reply with status 1.
        result.pageSize = 200;
        result.status = 0;
        requestManager = DataService
                .getInstance(0);
        // Created before the task is started, because the task posts to it; it binds to this
        // thread's looper.
        handler = new KLineResultHandler(this, activity, accuracy,
                                         loginOnError);
        requestManager.requestKLine(result);
        new Thread(new KLineRequestTask(this, activity)).start();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            progressDialog.dismiss();
            break;
        default:
            break;
        }
        return false;
    }
}
