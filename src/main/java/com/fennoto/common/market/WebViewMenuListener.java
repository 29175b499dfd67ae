/*
 * Bottom toolbar listener for ADRWebView. It reloads, steps back or forward through the page
 * history, or leaves the screen. After any tap it sets the back and forward toolbar icons to match
 * the WebView's history.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class WebViewMenuListener implements MenuSelectListener {
    final ADRWebView webView;

    WebViewMenuListener(ADRWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onItemSelected(int itemId) {
        if(itemId == MarketConfig.getResId( webView.resources2, "bottom_refresh", "string" )) {
            // The reload runs as a javascript: URL inside the current page rather than through
            // WebView.reload.
            webView.webView.loadUrl("javascript:window.location.reload( true )");
        } else if(itemId == MarketConfig.getResId( webView.resources2, "prev_page", "string" )) {
            webView.webView.goBack();
        } else if(itemId == MarketConfig.getResId( webView.resources2, "next_page", "string" )) {
            webView.webView.goForward();
        } else if(itemId == MarketConfig.getResId( webView.resources2, "bottom_back", "string" )) {
            webView.backToPreviousActivity(false);
        }

        // The icons are updated after every tap, even the back tap that leaves the screen; member
        // 1 follows canGoBack and member 2 follows canGoForward.
        if(webView.webView.canGoBack()) {
            ((MenuItem2) this.webView.bottomToolBar.getmTabMembers().get(1)).setImageId(MarketConfig.getResId(webView.resources2, "menu_shangyi2", "drawable"));
        } else {
            ((MenuItem2) this.webView.bottomToolBar.getmTabMembers().get(1)).setImageId(MarketConfig.getResId(webView.resources2, "menu_shangyi1", "drawable"));
        }

        if(webView.webView.canGoForward()) {
            ((MenuItem2) this.webView.bottomToolBar.getmTabMembers().get(2)).setImageId(MarketConfig.getResId(webView.resources2, "menu_xiayi2", "drawable"));
        } else {
            ((MenuItem2) this.webView.bottomToolBar.getmTabMembers().get(2)).setImageId(MarketConfig.getResId(webView.resources2, "menu_xiayi1", "drawable"));
        }

        // Redraws the toolbar so the new image ids appear.
        webView.bottomToolBar.invalidate();
    }
}
