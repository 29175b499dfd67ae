/*
 * Maps FlowActivity's bottom menu to navigation by comparing the item id with resource ids looked
 * up by name, in order; the first match decides. Choice, rank and index open their list screens,
 * reusing a running instance. Inquiry starts a price query for the fixed code EHSI, shown in
 * DetailTrend. Back returns to the previous screen, and any other id is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class FlowBottomBarListener implements MenuSelectListener {
    final FlowActivity activity;

    FlowBottomBarListener(FlowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemId) {
        // Built before the comparisons; only the list branches fill and use it.
        Intent intent = new Intent();
        if (itemId == MarketConfig.getResourceId(activity.resources,
                "bottom_choice", "string")) {
            intent.setClass(activity, ChoiceList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemId == MarketConfig.getResourceId(
                activity.resources, "bottom_rank", "string")) {
            intent.setClass(activity, RankList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemId == MarketConfig.getResourceId(
                activity.resources, "bottom_index", "string")) {
            intent.setClass(activity, IndexList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemId == MarketConfig.getResourceId(
                activity.resources, "bottom_inquiry", "string")) {
            PriceQueryLauncher stockQuery = new PriceQueryLauncher();
            stockQuery.startQuery(activity, "EHSI", null,
                    DetailTrend.class, false);
        } else if (itemId == MarketConfig.getResourceId(
                activity.resources, "bottom_back", "string")) {
            activity.backToPreviousActivity(false);
        }
    }
}
