/*
 * Pages through the mines news list from the bottom bar in steps of 20. Previous and next each
 * compute a new offset, set newsList status to 0, send newsList through dataManager and start a
 * background task to wait for the reply. At the first or last page a centred toast is shown
 * instead. A move starts only when no request is pending and selectedNewsId is below 0.
 */
package com.fennoto.common.market;

import android.view.Gravity;
import android.content.Intent;
import android.widget.Toast;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsMinesPageListener implements MenuSelectListener {
   final NewsMinesActivity activity;

   NewsMinesPageListener(NewsMinesActivity newsminesactivity) {
      activity = newsminesactivity;
   }

   public void onItemSelected(int i) {
      int j = -1;
      Intent intent = new Intent();
      if (i == MarketConfig.getResId(activity.resources, "prev_page", "string")) {
         if (activity.newsList.start > 0) {
        	if (activity.dataManager.pendingData == null &&
        			activity.selectedNewsId < 0) {
        		activity.progressDialog.show();
           		// The offset is start minus 20, clamped at 0: start 30 gives 10, and start 15
           		// gives 0.
           		int k = activity.newsList.start - 20;
               	if (k >= 0) {
               		j = k;
               	} else {
               		j = 0;
               	}
               	
           		// The request goes out with status 0 and the new offset stored in size;
           		// NewsMinesPageLoadTask then waits for it.
           		activity.newsList.status = 0;
               	activity.newsList.size = j;
            	activity.dataManager.sendRequest(activity.newsList);
            	(new Thread(new NewsMinesPageLoadTask(this))).start();
        	}
        	
        } else {
           Toast toast = Toast.makeText(activity, MarketConfig.getResId(
                 activity.resources, "first_page_info", "string"), Toast.LENGTH_SHORT);
           toast.setGravity(Gravity.CENTER, 0, 0);
           toast.show();
        }
     } else if (i == MarketConfig.getResId(activity.resources, "next_page", "string")) {
        // A next page exists while start + itemCount < total: start 20 with 20 items and total 45
        // gives 40 < 45.
        if (activity.newsList.start + activity.newsList.itemCount < activity.newsList.total) {
           if (activity.dataManager.pendingData == null &&
        		 activity.selectedNewsId < 0) {
        	    activity.progressDialog.show();
           		// The offset is start plus 20, capped at total - 1: with total 45, start 20 gives
           		// 40, and start 30 gives 44.
           		int l = activity.newsList.start + 20;
           		if (l < activity.newsList.total) {
               		j = l;
            	} else {
            		j = activity.newsList.total - 1;
            	}
            	
           		activity.newsList.status = 0;
               	activity.newsList.size = j;
            	activity.dataManager.sendRequest(activity.newsList);
               	(new Thread(new FetchTask(this))).start();
           }
        } else {
           Toast toast1 = Toast.makeText(activity, MarketConfig.getResId(
                 activity.resources, "last_page_info", "string"), Toast.LENGTH_SHORT);
           toast1.setGravity(Gravity.CENTER, 0, 0);
           toast1.show();
        }
     } else if (i == MarketConfig.getResId(activity.resources, "prev_back", "string")) {
        activity.backToPreviousActivity(false);
     }
   }
}
