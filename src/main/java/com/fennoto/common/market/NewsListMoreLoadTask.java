/*
 * Background job for a further list page: it waits on listRequest and posts message 1, which
 * NewsListHandler appends to the current list. On QueryTimeoutException it hands listRequest to
 * onRequestFinished, clears pendingData and closes any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsListMoreLoadTask implements Runnable {
   final NewsListActivity activity;

   NewsListMoreLoadTask(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public void run() {
      try {
         NetDialogs.waitForData(activity.listRequest);
         activity.handler.sendEmptyMessage(1);
      } catch (QueryTimeoutException e) {
         activity.onRequestFinished(activity.listRequest);
         activity.newsService.pendingData = null;
         if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
      }
   }
}
