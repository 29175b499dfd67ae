/*
 * Routes bottom-menu selections on the stock detail screen by comparing them against
 * string-resource ids. menu_prev calls onViewCreated, menu_next calls onDataCleared and menu_sell
 * calls openBuyOrSale. bottom_menu_back returns to the previous activity, and unmatched ids are
 * ignored.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class StockDetailMenuListener implements MenuSelectListener {
    final StockDetailActivity activity;

    StockDetailMenuListener(StockDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        if (i == MarketConfig.getResourceId(activity.resources, "menu_prev", "string")) {
            activity.onViewCreated();
        } else if (i == MarketConfig.getResourceId(activity.resources, "menu_next", "string")) {
            activity.onDataCleared();
        } else if (i == MarketConfig.getResourceId(activity.resources, "menu_sell", "string")) {
            activity.openBuyOrSale();
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
            activity.backToPreviousActivity(false);
        }

    }
}
