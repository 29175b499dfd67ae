/*
 * Maps bottom bar items on the section detail screen to navigation. Each item id is compared with
 * a string resource id looked up by name, so the bar items must use those same resources. An id
 * that matches none of them does nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class SectionBottomBarListener implements MenuSelectListener {
    final SectionDetailActivity activity;

    SectionBottomBarListener(SectionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemRes) {
        // One Intent is created up front but used only by the three list branches.
        Intent intent = new Intent();
        if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_choice", "string")) {
            intent.setClass(activity, ChoiceList.class);
            // REORDER_TO_FRONT brings an existing instance of the list forward instead of stacking
            // a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_rank", "string")) {
            intent.setClass(activity, RankList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_index", "string")) {
            intent.setClass(activity, IndexList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_inquiry", "string")) {
            // The inquiry item opens the trend view for the fixed code "EHSI", not for the
            // section's current code.
            new PriceQueryLauncher().startQuery(activity, "EHSI", null, DetailTrend.class,
                    false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_back", "string")) {
            activity.backToPreviousActivity(false);
        } else if (itemRes == MarketConfig.getResourceId(activity.resources21,
                "bottom_more", "string")) {
            // The isShowing guard stops a second show call on a menu that is already visible.
            if (!activity.menuDialog.isShowing()) {
                activity.menuDialog.show();
            }
        }
    }
}
