/*
 * Routes bottom-menu selections from the pass screen to other screens. Each selection id is
 * compared with string resource ids looked up by name through MarketConfig, and a match starts the
 * target activity with the reorder-to-front flag, in most branches after clearing the pass
 * activity's inputs. The activity's forceToQuit flag decides which set of branches applies: when
 * it is set, only the back entry does anything.
 */
package com.fennoto.gds.trade;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.config.MarketConfig;

class PassMenuListener implements MenuSelectListener {
    /**
     * Screen whose resources, flag and inputs this listener reads and clears; it is also the
     * context for every intent started here.
     */
    final PassActivity activity;

    PassMenuListener(PassActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(final int select) {
        if (activity.forceToQuit) {
            if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {
                // Resets the shared static menu index to -1 only on this forced path; the ordinary
                // back entry below leaves it unchanged.
                MarketConfig.currentMenuIndex = -1;
                activity.clearInputs();
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                // Reorder-to-front brings an existing instance of the target activity forward
                // rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        } else {
            if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_position", "string")) {  //切换页面
                activity.clearInputs();
                Intent intent = new Intent();
                intent.setClass(activity, FundsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_order", "string")) {
                Intent intent = new Intent();
                // Opens the order screen with type "B" and, unlike the other branches, keeps the
                // current inputs.
                intent.putExtra("type", "B");
                intent.setClass(activity, BuyOrSaleActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_query", "string")) {
                activity.clearInputs();
                Intent intent = new Intent();
                intent.setClass(activity, OrderList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            } else if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_setting", "string")) {
            } else if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_refresh", "string")) {

            } else if (select == MarketConfig.getResourceId(activity.resources, "bottom_menu_back", "string")) {    //返回
                activity.clearInputs();
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
    }
}
