/*
 * Dispatches the section screen's option menu. Each item's resource id, looked up by name, leads
 * to one action on the activity's current code: trend or price detail through PriceQueryLauncher,
 * a K-line or detail-list request dialog, adding the code to the user's choice list, or a picker
 * over the activity's names.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class SectionMenuListener implements MenuSelectListener {
    final SectionDetailActivity activity;

    SectionMenuListener(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemRes) {
        if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_trend", "string")) {
            new PriceQueryLauncher().startQuery(activity, activity.code, null,
                    DetailTrend.class, false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_price", "string")) {
            new PriceQueryLauncher().startQuery(activity, activity.code, null,
                    PriceDetail.class, false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_kline", "string")) {
            new KLineRequestDialog()
                    .showKLineRequest(activity, 3, activity.code,
                            activity.stockName, activity.accuracy, false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_detail", "string")) {
            String formatCode = NetDialogs.formatStockCode(activity.code);
            // The label joins name and formatted code, e.g. a name of Bank and a formatted code of
            // 0005 give "Bank[0005]".
            String stockNameAndCode = activity.stockName + "[" + formatCode
                    + "]";
            new DetailListRequestDialog().showDetailListRequest(activity, activity.code, stockNameAndCode,
                    activity.accuracy, null, false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_add", "string")) {
            NetDialogs.addUserChoice(activity, activity.code);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "menu_stock", "string")) {
            // Picking a row hands its index to StockPickListener, which stores it as selectedIndex
            // and calls checkDataAndLoad.
            AlertDialog dialog = new AlertDialog.Builder(activity).setItems(
                    activity.names, new StockPickListener(this)).show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A near-zero dimAmount with FLAG_DIM_BEHIND set leaves the screen behind the picker
            // almost undimmed.
            lp.dimAmount = 0.001f;
            dialog.getWindow().setAttributes(lp);
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
