/*
 * Routes bottom menu selections from the funds screen. The selected id is compared with the ids
 * that MarketConfig.getResId returns for named string resources: position does nothing, order
 * opens BuyOrSaleActivity with type "B", query opens OrderList, setting opens SystemActivity,
 * refresh resets the funds screen's state, and back returns to MainActivity. Ids that match none
 * of these are ignored.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;

class BottomMenuListener implements MenuSelectListener {
    final FundsActivity activity;

    BottomMenuListener(FundsActivity fundsactivity) {
        this.activity = fundsactivity;
    }

    @Override
    public void onItemSelected(int i) {
        // Position stands for the screen already shown, so picking it takes no action.
        if(i != MarketConfig.getResId(activity.resources, "bottom_menu_position", "string")) {
            if(i == MarketConfig.getResId(activity.resources, "bottom_menu_order", "string")) {
                Intent intent = new Intent();
                intent.putExtra("type", "B");
                intent.setClass(activity, BuyOrSaleActivity.class);
                // REORDER_TO_FRONT brings an existing instance of the target forward instead of
                // starting a second one; each navigation item uses it.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else
                if(i == MarketConfig.getResId(activity.resources, "bottom_menu_query", "string")) {
                    Intent intent1 = new Intent();
                    intent1.setClass(activity, OrderList.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent1);
                } else {
                    if(i == MarketConfig.getResId(activity.resources, "bottom_menu_setting", "string")) {
                        Intent intent2 = new Intent();
                        intent2.setClass(activity, SystemActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent2);
                    } else if(i == MarketConfig.getResId(activity.resources, "bottom_menu_refresh", "string")) {
                       // Refresh stays on this screen and only resets its state.
                       activity.resetState();
                    } else if(i == MarketConfig.getResId(activity.resources, "bottom_menu_back", "string")) {
                        Intent intent3 = new Intent();
                        intent3.setClass(activity, MainActivity.class);
                        intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        activity.startActivity(intent3);
                    }
                }
        }
    }
}
