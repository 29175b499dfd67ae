/*
 * Routes bottom-menu selections on the system screen to funds, a buy order, the order list, or
 * back. Screens are brought forward with FLAG_ACTIVITY_REORDER_TO_FRONT, so existing instances are
 * reused; setting and refresh do nothing.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class SystemMenuListener implements MenuSelectListener {
    final SystemActivity activity;

    SystemMenuListener(SystemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int i) {
        if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_position", "string")) {          //切换页面
            Intent intent = new Intent();
            intent.setClass(activity, FundsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
            Intent intent = new Intent();
            // Passes type "B" to BuyOrSaleActivity, the same value PassMenuListener sends for its
            // order item.
            intent.putExtra("type", "B");
            intent.setClass(activity, BuyOrSaleActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_query", "string")) {
            Intent intent = new Intent();
            intent.setClass(activity, OrderList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_setting", "string")) {
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {
        } else if (i == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {    //返回
            // Back uses the activity's own backToPreviousActivity instead of starting MainActivity
            // the way PassMenuListener does.
            activity.backToPreviousActivity(false);
        }

    }
}
