/*
 * Handles the detail screen's bottom bar. Previous and next move one item through the news list
 * and reload the detail, with a centred toast at either end, and back leaves the screen.
 */
package com.fennoto.common.market;

import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsDetailBottomBarListener implements MenuSelectListener {
   final NewsDetailActivity activity;

   NewsDetailBottomBarListener(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void onItemSelected(int i) {
      if (i == MarketConfig.getResId(activity.resources, "prev_news", "string")) {
         // The move is refused while a detail request is still pending, and that case also shows
         // the first-news toast, not only index 0. The target is computed from selectedIndex and
         // stored in currentIndex for loadNewsDetail.
         if (activity.selectedIndex > 0 && activity.newsService.pendingData == null) {
            activity.currentIndex = activity.selectedIndex - 1;
            activity.loadNewsDetail();
         } else {
            Toast toast = Toast.makeText(activity, MarketConfig.getResId(
                  activity.resources, "first_news_info", "string"),
                  Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
         }
      } else if (i == MarketConfig.getResId(activity.resources, "next_news", "string")) {
         // With 5 items, selectedIndex 4 fails 4 < 4 and shows the last-news toast, while index 3
         // loads item 4.
         if (activity.selectedIndex < activity.items.size() - 1
               && activity.newsService.pendingData == null) {
            activity.currentIndex = activity.selectedIndex + 1;
            activity.loadNewsDetail();
         } else {
            Toast toast1 = Toast.makeText(activity, MarketConfig.getResId(
                  activity.resources, "last_news_info", "string"),
                  Toast.LENGTH_SHORT);
            toast1.setGravity(Gravity.CENTER, 0, 0);
            toast1.show();
         }
      } else if (i == MarketConfig.getResId(activity.resources, "prev_back", "string")) {
         activity.backToPreviousActivity(false);
      }
   }
}
