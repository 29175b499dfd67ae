/*
 * Starts a detail-list query for one order and covers it with a progress dialog.
 * showDetailListRequest builds an OrderRecord request and passes it to the data service at index
 * 0. It creates a DetailListResultHandler on the calling thread and starts a DetailListRequestTask
 * that waits for the reply and signals that handler. The handler and the task read the fields
 * below: the dialog, the service, the title and the request record, which the handler later
 * replaces with the reply.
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

import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.OrderRecord;

public class DetailListRequestDialog implements DialogInterface.OnKeyListener {
    public void showDetailListRequest(final BaseActivity activity,
            String orderId, String title, final int accuracy,
            final String[] ids, boolean loginOnError) {
        resources = activity.getResources();
        // An empty order id shows a centred toast and sends nothing. A null id still takes the
        // request path, because "".equals(null) is false.
        if ("".equals(orderId)) {
                Toast toastAlert = Toast.makeText(activity, MarketConfig.getResourceId(
                    resources, "inquiry_alert", "string"), Toast.LENGTH_LONG);
            toastAlert.setGravity(Gravity.CENTER, 0, 0);
            toastAlert.show();
        } else {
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
            // A near-zero dim amount combined with FLAG_DIM_BEHIND leaves the screen behind the
            // dialog almost undimmed.
            lp.dimAmount = 0.001f;
            progressDialog.getWindow().setAttributes(lp);
            progressDialog.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.title = title;
            result = new OrderRecord();
            result.orderId = orderId;
            result.pageSize = MarketConfig.pageSize;
            result.side = MarketConfig.side;
            result.status = 0;
            requestManager = DataService
                    .getInstance(0);
            // Must exist before the task starts, since the task posts to it. Built here, it binds
            // to this thread's looper, so results are handled on this thread.
            handler = new DetailListResultHandler(this, activity, ids,
                                                  accuracy, loginOnError);
            requestManager.requestTicks(result);
            new Thread(new DetailListRequestTask(this, activity)).start();
        }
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

    ProgressDialog progressDialog;
    Handler handler;
    DataService requestManager;
    Resources resources;
    OrderRecord result;
    String title;
}
