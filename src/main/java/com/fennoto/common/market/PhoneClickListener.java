/*
 * Click handler for a phone number view on ServiceActivity: it turns the view's text into a
 * compact dialable string in serviceUrl and shows a list dialog whose choice PhoneActionListener
 * handles.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.MarketConfig;

class PhoneClickListener implements android.view.View.OnClickListener {
    final ServiceActivity activity;

    PhoneClickListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView tv = (TextView) v;
        activity.serviceUrl = tv.getText().toString();
        // Whitespace, hyphens and both parentheses are stripped in turn, so for example "(0755)
        // 123-456" ends up as "0755123456" before it goes into the tel: URI.
        activity.serviceUrl = StringUtil.removeWhitespace(activity.serviceUrl);
        if (activity.serviceUrl.indexOf("-") != -1) {
            activity.serviceUrl = activity.serviceUrl.replaceAll("-", "");
        }
        if (activity.serviceUrl.indexOf("(") != -1) {
            // replaceAll takes a regular expression, so the parenthesis must be escaped; the
            // indexOf checks only skip replacements when the character is absent.
            activity.serviceUrl = activity.serviceUrl.replaceAll("\\(", "");
        }
        if (activity.serviceUrl.indexOf(")") != -1) {
            activity.serviceUrl = activity.serviceUrl.replaceAll("\\)", "");
        }
        new AlertDialog.Builder(activity)
                .setTitle(
                        MarketConfig.getResourceId(ServiceActivity.resources22, "trade_tel_handle_clew",
                                "string"))
                .setItems(
                        MarketConfig.getResourceId(ServiceActivity.resources22,
                                "update_client_service_tel_handle", "array"),
                        new PhoneActionListener(this)).show();
    }
}
