/*
 * Bottom toolbar listener for HelpActivity. The choice, rank and index items bring those list
 * screens forward, the inquiry item starts a DetailTrend query for EHSI through
 * PriceQueryLauncher, and back returns to the previous screen. Ids that match no item do nothing.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class HelpMenuListener implements MenuSelectListener {
    final HelpActivity activity;

    HelpMenuListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int itemId) {
        // One Intent is built up front, and only the first three branches use it.
        Intent intent = new Intent();
        if(itemId == MarketConfig.getResId( activity.resources8, "bottom_choice", "string" )) {
            intent.setClass(this.activity, ChoiceList.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing instance of the target to the top
            // instead of creating another.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        } else if(itemId == MarketConfig.getResId( activity.resources8, "bottom_rank", "string" )) {
        	intent.setClass(this.activity, RankList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        } else if(itemId == MarketConfig.getResId( activity.resources8, "bottom_index", "string" )) {
            intent.setClass(this.activity, IndexList.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            this.activity.startActivity(intent);
        } else if(itemId == MarketConfig.getResId( activity.resources8, "bottom_inquiry", "string" )) {
        	PriceQueryLauncher launcher = new PriceQueryLauncher();
        	launcher.startQuery(this.activity, "EHSI", null, DetailTrend.class, false);
        } else if(itemId == MarketConfig.getResId( activity.resources8, "bottom_back", "string" )) {
            this.activity.backToPreviousActivity(false);
        }

    }
}
