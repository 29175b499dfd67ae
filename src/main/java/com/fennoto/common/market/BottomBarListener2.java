/*
 * Turns a bottom-bar selection on QQPriceWebView into an action by comparing the selected id with
 * string resource ids looked up by name: open the choice list, show the loading dialog and
 * refresh, query price detail or trend through PriceQueryLauncher, go back, or show the more-menu.
 * An id matching none of them does nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class BottomBarListener2 implements MenuSelectListener {
    final QQPriceWebView webView;

    BottomBarListener2(QQPriceWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onItemSelected(int i) {
        Intent intent = new Intent();
        if (i == MarketConfig.getResourceId(webView.resources, "bottom_choice",
                "string")) {
            intent.setClass(webView, ChoiceList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            webView.startActivity(intent);
        } else if (i == MarketConfig.getResourceId(webView.resources, "menu_kline",
                "string")) {
            webView.loadingDialog.show();
            webView.startPriceRefresh();
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "bottom_price", "string")) {
            // In delayed mode with the QQ price shown, the code comes from timerGraphics rather
            // than stockPrice, and the query is started with false instead of true.
            if (MarketConfig.delayedServer && MarketConfig.isShowQQPrice) {
                String stockId = webView.timerGraphics.code;
                // Codes starting with 'E' open a web page instead of PriceDetail; the code must be
                // non-empty for charAt(0).
                if ('E' != stockId.charAt(0)) {
                    PriceQueryLauncher crawler = new PriceQueryLauncher();
                    crawler.startQuery(webView, stockId, webView.ids,
                            PriceDetail.class, false);
                } else {
                    // Drops the prefix letter, so E00700 becomes 00700; a bare E falls back to
                    // 00001.
                    String hkId = stockId.substring(1);
                    if ("".equals(hkId)) {
                        hkId = "00001";
                    }
                    String url = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + hkId;
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent2.setData(Uri.parse(url));
                    webView.startActivity(intent2);
                }
            } else {
                PriceQueryLauncher crawler = new PriceQueryLauncher();
                crawler.startQuery(webView, webView.stockPrice.code, webView.ids,
                        PriceDetail.class, true);
            }
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "bottom_trend", "string")) {
            PriceQueryLauncher crawler = new PriceQueryLauncher();
            crawler.startQuery(webView, webView.stockPrice.code, webView.ids,
                    DetailTrend.class, true);
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "bottom_back", "string")) {
            webView.backToPreviousActivity(false);
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "bottom_more", "string")) {
            // Checking isShowing keeps a second tap from showing the dialog again.
            if (!webView.menuDialog.isShowing()) {
                webView.menuDialog.show();
            }
        }
    }
}
