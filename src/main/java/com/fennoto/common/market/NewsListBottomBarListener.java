/*
 * Bottom bar listener for NewsListActivity. Choice, rank and index open their list screens with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, refresh fetches the list page again under the progress dialog,
 * and back returns to the previous screen. Items are matched by string resource id.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsListBottomBarListener implements MenuSelectListener {
   final NewsListActivity activity;

   NewsListBottomBarListener(NewsListActivity newslistactivity) {
	  activity = newslistactivity;
   }

   public void onItemSelected(int i) {
      Intent intent = new Intent();

      if (i == MarketConfig.getResId(activity.resources, "bottom_choice", "string")) {
    	 intent.setClass(activity, ChoiceList.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources,
            "bottom_rank", "string")) {
    	 intent.setClass(activity, RankList.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources,
     		 "bottom_index", "string")) {
        intent.setClass(activity, IndexList.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
      } else if (i == MarketConfig.getResId(activity.resources,
            "bottom_refresh", "string")) {
        // Setting pendingNewsId to -1 matters because NewsListHandler treats any value above -1 as
        // a single-item load, so without it the refreshed result would not be read as a list page.
        activity.running = false;
        activity.worker = null;
        activity.pendingNewsId = -1;
        activity.progressDialog.show();
        activity.fetchPage();
     } else if (i == MarketConfig.getResId(activity.resources,
           "bottom_back", "string")) {
    	activity.backToPreviousActivity(false);
     }
   }
}
