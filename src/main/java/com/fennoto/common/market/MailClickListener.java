/*
 * Click handler for a mail address view on ServiceActivity. It stores the view's trimmed text as
 * serviceName, then shows a list dialog built from string and array resources looked up by name,
 * whose choice MailActionListener handles.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

class MailClickListener implements android.view.View.OnClickListener {
    final ServiceActivity activity;

    MailClickListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast requires the listener to be attached to a TextView; any other view type throws
        // ClassCastException.
        TextView tv = (TextView) v;
        activity.serviceName = tv.getText().toString().trim();
        new AlertDialog.Builder(activity)
                .setTitle(
                        MarketConfig.getResourceId(ServiceActivity.resources22, "trade_tel_handle_clew",
                                "string"))
                .setItems(
                        MarketConfig.getResourceId(ServiceActivity.resources22,
                                "update_client_service_mailto_handle", "array"),
                        new MailActionListener(this)).show();
    }
}
