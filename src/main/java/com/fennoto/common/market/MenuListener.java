/*
 * Handles the K-line screen's options menu by matching the chosen id against string resource ids.
 * Buy and sell load trade screen classes by name from MarketConfig and start them through
 * ActivityLauncher. For the broker code checked here, they show the lock screen instead while its
 * flag is set. The other items add the stock to the user's list, open the detail list dialog, or
 * start the news, section, web quote and system screens, passing the code from klineData.title.
 * Picks from the system list dialog built here go to SystemLabelDialogListener.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

/**
 * 菜单项点击监听
 */
class MenuListener implements MenuSelectListener {
    final KLineActivity activity;

    MenuListener(final KLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int menuItemId) {
        if (menuItemId == MarketConfig.getResId(activity.resources, "menu_buy", "string")) {
            // Calling equals on the constant also copes with a null brokerCode; when both tests
            // pass, the trade screen is not opened.
            if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
                MarketConfig.showLockScreen();
            } else {
                try {
                    // The class is resolved at runtime from a configured name; a missing class is
                    // only printed and nothing opens. Buy and sell differ only in the class name
                    // and the final argument, "B" here and "S" below.
                    new ActivityLauncher().launchActivity(activity, Class.forName(MarketConfig.buyClassName), activity.klineData.title, "B");
                } catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_sell", "string")) {
            if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
                MarketConfig.showLockScreen();
            } else {
                try {
                    new ActivityLauncher().launchActivity(activity, Class.forName(MarketConfig.saleClassName), activity.klineData.title, "S");
                } catch (final ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_add", "string")) {
            final String code = activity.klineData.title;
            // klineData.title holds the stock code used by every item in this menu.
            NetDialogs.addUserChoice(activity, code);
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_detail", "string")) {
            new DetailListRequestDialog().showDetailListRequest(activity, activity.klineData.title, activity.title, activity.accuracy,
                    activity.stockIds, true);
        } else if (menuItemId == MarketConfig.getResId(activity.resources, "stock_news", "string")) {
            final Intent intent = new Intent();
            intent.setClass(activity, NewsMinesActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("title", activity.title);
            bundle.putString("code", activity.klineData.title);
            intent.putExtras(bundle);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of the screen forward
            // instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);

        } else if (menuItemId == MarketConfig.getResId(activity.resources, "system_label", "string")) {
            // setItems takes the array resource id; the tapped index goes to
            // SystemLabelDialogListener, whose cases 0 to 6 follow the order of the systemlist
            // array.
            final AlertDialog dialog = new AlertDialog.Builder(activity).setItems(
                    MarketConfig.getResId(activity.resources, "systemlist", "array"), new SystemLabelDialogListener(this)).show();

            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // A dim amount of 0.001 with FLAG_DIM_BEHIND leaves the screen behind the dialog
            // barely dimmed.
            params.dimAmount = 0.001F;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_stock", "string")) {
            final Intent intent = new Intent();
            intent.setClass(activity, StockSectionActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("code", activity.klineData.title);
            // displayTitle is the bare stock name, while title also carries the formatted code in
            // brackets.
            bundle.putString("name", activity.displayTitle);
            bundle.putInt("accuracy", activity.accuracy);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);

        } else if (menuItemId == MarketConfig.getResId(activity.resources, "menu_qq_price", "string")) {
            final Intent intent = new Intent();
            intent.setClass(activity, QQPriceWebView.class);
            final Bundle bundle = new Bundle();

            // The target screen gets the code twice, once in a NewsItem and once in a StockInfo,
            // plus the stock id array.
            final NewsItem newsItem = new NewsItem();
            newsItem.code = activity.klineData.title;
            bundle.putSerializable("stockprice", newsItem);

            final StockInfo stockInfo = new StockInfo();
            stockInfo.code = activity.klineData.title;
            bundle.putSerializable("timergraphics", stockInfo);

            bundle.putStringArray("ids", activity.stockIds);

            intent.putExtras(bundle);

            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            activity.startActivity(intent);
        }
    }
}
