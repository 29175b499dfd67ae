/*
 * Maps bottom bar selections, given as string resource ids, to actions on NewsCategoryActivity.
 * The choice, rank and index items open their list screens with FLAG_ACTIVITY_REORDER_TO_FRONT so
 * an existing instance is reused. Refresh reloads the categories, and back returns to the previous
 * screen.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsCategoryBottomBarListener implements MenuSelectListener {
   final NewsCategoryActivity activity;

   NewsCategoryBottomBarListener(NewsCategoryActivity newscategoryactivity) {
      activity = newscategoryactivity;
   }

   public void onItemSelected(int i) {
      Intent intent = new Intent();
      if (i == MarketConfig.getResId(activity.resources, "bottom_choice", "string")) {
         intent.setClass(activity, ChoiceList.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources, "bottom_rank", "string")) {
         intent.setClass(activity, RankList.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources, "bottom_index", "string")) {
         intent.setClass(activity, IndexList.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources, "bottom_refresh", "string")) {
         // Refresh first clears the running flag and the worker reference and sets the selected
         // category to -1, so startLoad runs with no current worker and no category chosen.
         activity.running = false;
         activity.worker = null;
         activity.currentCategoryId = -1;
         activity.startLoad();
      } else if (i == MarketConfig.getResId(activity.resources, "bottom_back", "string")) {
         activity.backToPreviousActivity(false);
      }
   }
}
