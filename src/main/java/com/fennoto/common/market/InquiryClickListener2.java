/*
 * Opens InquiryActivity, brought to the front if already running, when the selected menu id equals
 * the inquiry_text string resource id; any other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class InquiryClickListener2 implements MenuSelectListener {
    final QQPriceWebView webView;

    InquiryClickListener2(QQPriceWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onItemSelected(int index) {
        // The resource id is resolved by name on each call.
        if (index == MarketConfig.getResourceId(webView.resources, "inquiry_text", "string")) {
            Intent intent = new Intent();
            intent.setClass(webView, InquiryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            webView.startActivity(intent);
        }
    }
}
