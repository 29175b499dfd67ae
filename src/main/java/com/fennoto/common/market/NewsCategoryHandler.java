/*
 * Main-thread handler that consumes the category result left in the page loader. A status of 1
 * means data arrived, and a CountedList is then moved into newsData before the categories and the
 * list are rebuilt. Any other status just closes a showing progress dialog.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.CountedList;

class NewsCategoryHandler extends Handler {
   final NewsCategoryActivity activity;

   NewsCategoryHandler(NewsCategoryActivity newscategoryactivity) {
      activity = newscategoryactivity;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      if (activity.pageLoader.pendingData == null
            || activity.pageLoader.pendingData.status != 1) {
         if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
         if (!MarketConfig.consumingResult && activity.pageLoader.pendingData != null
               && activity.pageLoader.pendingData.status == 1)
            activity.pageLoader.pendingData = null;
      } else {
         if (activity.pageLoader.pendingData instanceof CountedList) {
            // consumingResult stays raised while pendingData is taken and cleared; it is the same
            // flag the handlers test before they drop a pending result.
            MarketConfig.consumingResult = true;
            activity.newsData = (CountedList) activity.pageLoader.pendingData;
            activity.pageLoader.pendingData = null;
            MarketConfig.consumingResult = false;
            activity.buildCategories();
            activity.renderList();
            activity.progressDialog.dismiss();
         }
      }
   }
}
