/*
 * Chooses among the history views and reloads the list. Types 4 and 7 show the history date area,
 * each with its own date row, while types 8 and 9 hide that area entirely.
 */
package com.fennoto.gds.trade;

import android.view.View;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class OrderHistoryMenuListener implements MenuSelectListener {
    final OrderList list;

    OrderHistoryMenuListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onItemSelected(int i) {
        list.dataTable.setCellValues(null);
        list.dataTable.setDataLoaded(false);

        // Type 4 uses dateRow1 and type 7 uses dateRow2, and only one of the two rows is visible
        // at a time.
        if (i == MarketConfig.getResourceId(list.resources, "trade_history_order", "string")) {
            list.listType = 4;
            list.historyMenuLayout.setVisibility(View.VISIBLE);
            list.dateRow1.setVisibility(View.VISIBLE);
            list.dateRow2.setVisibility(View.GONE);
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_history_tradeorder", "string")) {
            list.listType = 7;
            list.historyMenuLayout.setVisibility(View.VISIBLE);
            list.dateRow2.setVisibility(View.VISIBLE);
            list.dateRow1.setVisibility(View.GONE);
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_currency_access", "string")) {
            list.listType = 8;
            list.historyMenuLayout.setVisibility(View.GONE);
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_stock_access", "string")) {
            list.listType = 9;
            list.historyMenuLayout.setVisibility(View.GONE);
        }

        // Reloads with the new listType after the table was cleared above; an unmatched id reloads
        // the old type.
        list.selectNextRow();
    }
}
