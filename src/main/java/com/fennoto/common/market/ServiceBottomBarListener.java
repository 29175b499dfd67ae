/*
 * Bottom bar navigation for the service screen. Item ids are matched against string resources
 * looked up by name in the static ServiceActivity.resources22, which must be set before a click
 * arrives. Choice, rank and index lists are brought to the front, inquiry opens the trend for the
 * fixed code "EHSI", and back returns to the previous activity.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class ServiceBottomBarListener implements MenuSelectListener {
    final ServiceActivity activity;

    ServiceBottomBarListener(ServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemRes) {
        // The Intent is used only by the three list branches; an id that matches no branch falls
        // through with no action.
        Intent intent = new Intent();
        if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "bottom_choice", "string")) {
            intent.setClass(activity, ChoiceList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "bottom_rank", "string")) {
            intent.setClass(activity, RankList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "bottom_index", "string")) {
            intent.setClass(activity, IndexList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } else if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "bottom_inquiry", "string")) {
            new PriceQueryLauncher().startQuery(activity, "EHSI", null, DetailTrend.class,
                    false);
        } else if (itemRes == MarketConfig.getResourceId(ServiceActivity.resources22,
                "bottom_back", "string")) {
            activity.backToPreviousActivity(false);
        }
    }
}
