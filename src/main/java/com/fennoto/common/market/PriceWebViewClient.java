/*
 * Keeps every link inside the same WebView: each clicked URL is loaded into it, and returning true
 * tells the WebView not to hand it elsewhere.
 */
package com.fennoto.common.market;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PriceWebViewClient extends WebViewClient {
    final QQPriceWebView webView;

    PriceWebViewClient(QQPriceWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
