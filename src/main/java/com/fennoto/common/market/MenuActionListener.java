/*
 * Dispatches an options-menu selection on QQPriceWebView by matching the id against string
 * resource ids looked up by name. Buy and sell load their activity class by name from MarketConfig
 * and pass the current code with side B or S. The others add the code to the user's choices, open
 * the detail-list request, news, the system submenu or the section screen, each using
 * webView.stockPrice.code.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class MenuActionListener implements MenuSelectListener {
    final QQPriceWebView webView;

    MenuActionListener(QQPriceWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onItemSelected(int i) {
        if (i == MarketConfig.getResourceId(webView.resources, "menu_buy", "string")) {
            // For broker code CTS while lockScreenShown is set, trading is replaced by showing the
            // lock screen.
            if ("CTS".equals(MarketConfig.brokerCode)
                    && MarketConfig.lockScreenShown) {
                MarketConfig.showLockScreen();
            } else {
                try {
                    ActivityLauncher processor = new ActivityLauncher();
                    // A class name that cannot be found is only printed, so the menu item does
                    // nothing visible.
                    processor.launchActivity(webView, Class
                            .forName(MarketConfig.buyClassName), webView.stockPrice.code, "B");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (i == MarketConfig.getResourceId(webView.resources, "menu_sell",
                "string")) {
            // Same CTS lock check as buy, then the sell class is launched with side S.
            if ("CTS".equals(MarketConfig.brokerCode)
                    && MarketConfig.lockScreenShown) {
                MarketConfig.showLockScreen();
            } else {
                try {
                    ActivityLauncher processor = new ActivityLauncher();
                    processor.launchActivity(webView, Class
                            .forName(MarketConfig.saleClassName), webView.stockPrice.code, "S");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (i == MarketConfig.getResourceId(webView.resources, "menu_add",
                "string")) {
            String id = webView.stockPrice.code;
            NetDialogs.addUserChoice(webView, id);
        } else if (i == MarketConfig.getResourceId(webView.resources, "menu_detail",
                "string")) {
            DetailListRequestDialog dialog = new DetailListRequestDialog();
            dialog.showDetailListRequest(webView, webView.stockPrice.code,
                    webView.displayText, webView.refreshMode, webView.ids, false);
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "stock_news", "string")) {
            Intent intent = new Intent();
            intent.setClass(webView, NewsMinesActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", webView.displayText);
            bundle.putString("code", webView.stockPrice.code);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            webView.startActivity(intent);
        } else if (i == MarketConfig.getResourceId(webView.resources, "system_label",
                "string")) {
            // SystemMenuListener gets this listener so it can reach webView; its cases follow the
            // positions of the systemlist array.
            AlertDialog dialog = new AlertDialog.Builder(webView).setItems(
                    MarketConfig.getResourceId(webView.resources,
                            "systemlist", "array"),
                    new SystemMenuListener(this)).show();
            WindowManager.LayoutParams params = dialog.getWindow()
                    .getAttributes();
            // A dim amount of 0.001 with FLAG_DIM_BEHIND leaves the screen behind the dialog
            // nearly undarkened.
            params.dimAmount = 0.001f;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else if (i == MarketConfig.getResourceId(webView.resources,
                "menu_stock", "string")) {
            Intent intent = new Intent();
            intent.setClass(webView, StockSectionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("code", webView.stockPrice.code);
            bundle.putString("name", webView.stockName);
            // refreshMode travels under the key accuracy, alongside the code and stockName.
            bundle.putInt("accuracy", webView.refreshMode);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            webView.startActivity(intent);
        }
    }
}
