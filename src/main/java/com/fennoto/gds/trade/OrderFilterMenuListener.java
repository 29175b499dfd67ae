/*
 * Switches the today-order list between all, finished and unfinished orders (list types 1, 2 and
 * 3) and reloads it.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class OrderFilterMenuListener implements MenuSelectListener {
    final OrderList list;

    OrderFilterMenuListener(OrderList list) {
        this.list = list;
    }

    @Override
    public void onItemSelected(int i) {
        // The table is emptied and marked unloaded before the reload, even when the id matches no
        // item and listType stays the same.
        list.dataTable.setCellValues(null);
        list.dataTable.setDataLoaded(false);

        if (i == MarketConfig.getResourceId(list.resources, "trade_all_orders", "string")) {
            list.listType = 1;
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_finished_orders", "string")) {
            list.listType = 2;
        } else if (i == MarketConfig.getResourceId(list.resources, "trade_unfinished_orders", "string")) {
            list.listType = 3;
        }

        list.selectNextRow();
    }
}
