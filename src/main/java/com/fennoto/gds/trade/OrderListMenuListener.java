/*
 * Switches the order list among today's orders, history and today's trade orders, then reloads it.
 * It clears the table and picks a listType for the chosen group, keeping the previous sub-type if
 * that belongs to the group. It then syncs the tab bars, menu layouts and date rows to that type.
 * Last, it updates the top button text and calls selectNextRow.
 */
package com.fennoto.gds.trade;

import android.view.View;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class OrderListMenuListener implements MenuSelectListener {
    final OrderList list;

    OrderListMenuListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onItemSelected(int i) {
        list.dataTable.setCellValues(null);
        list.dataTable.setDataLoaded(false);

        // The previous type is kept so that returning to a group restores its last sub-tab.
        int temp = list.listType;

        if (i == MarketConfig.getResourceId(list.resources, "trade_today_order", "string")) {
            if (list.historyTabBar != null) list.historyTabBar.setVisibility(View.GONE);       //隐藏导航bar
            if (list.orderTabBar != null) list.orderTabBar.setVisibility(View.VISIBLE);       //显示导航bar


            // Any type outside 1 to 3 falls back to 1; coming from history type 7 gives type 1
            // with the trade_status_all tab selected.
            if (temp != 1 && temp != 2 && temp != 3) list.listType = 1;

            switch (list.listType) {
                case 1:
                    list.orderTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_status_all", "string"));
                    break;
                case 2:
                    list.orderTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_finished_orders", "string"));
                    break;
                case 3:
                    list.orderTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_unfinished_orders", "string"));
                    break;
                default:
                    break;
            }

            list.orderMenuLayout.setVisibility(View.VISIBLE);
            list.historyMenuLayout.setVisibility(View.GONE);
        } else if (i == MarketConfig.getResourceId(list.resources, "gds_trade_history_order_msg", "string")) {
            if (list.historyTabBar != null) list.historyTabBar.setVisibility(View.VISIBLE);
            if (list.orderTabBar != null) list.orderTabBar.setVisibility(View.GONE);

            // Returning to history keeps 4, 7, 8 or 9; coming from today's type 2 gives type 4
            // with dateRow1 shown.
            if (temp != 4 && temp != 7 && temp != 8 && temp != 9) list.listType = 4;

            switch (list.listType) {
                case 4:
                    list.historyTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_history_order", "string"));
                    list.dateRow1.setVisibility(View.VISIBLE);
                    list.dateRow2.setVisibility(View.GONE);
                    list.historyMenuLayout.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    list.historyTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_history_tradeorder", "string"));
                    list.dateRow2.setVisibility(View.VISIBLE);
                    list.dateRow1.setVisibility(View.GONE);
                    list.historyMenuLayout.setVisibility(View.VISIBLE);
                    break;
                // Types 8 and 9 have no date range, so the history date area is hidden.
                case 8:
                    list.historyTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_currency_access", "string"));
                    list.historyMenuLayout.setVisibility(View.GONE);
                    break;
                case 9:
                    list.historyTabBar.setSelectResourceID(MarketConfig.getResourceId(list.resources, "trade_stock_access", "string"));
                    list.historyMenuLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The order menu layout stays visible in both the today and history groups; only type
            // 6 hides it.
            list.orderMenuLayout.setVisibility(View.VISIBLE);
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_today_tradeorder", "string")) {
            // Type 6 has no sub-tabs or date filters, so both menu layouts are hidden;
            // OrderPushHandler refreshes it on today-order pushes.
            list.listType = 6;
            list.orderMenuLayout.setVisibility(View.GONE);
            list.historyMenuLayout.setVisibility(View.GONE);
        }
        // The button text is read only after listType is settled, so it matches the list about to
        // load.
        list.topToolBar.setButtonText(list.getTopButtonText());
        list.selectNextRow();
    }
}
