/*
 * Background job for a single news item: it waits on selectedNews through NetDialogs.waitForData,
 * then posts message 0 to the list handler. On timeout it passes selectedNews to
 * onRequestFinished, clears pendingData and closes any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsListDetailLoadTask implements Runnable {
   final NewsListActivity activity;

   NewsListDetailLoadTask(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public void run() {
      try {
         NetDialogs.waitForData(activity.selectedNews);
         activity.handler.sendEmptyMessage(0);
      } catch (QueryTimeoutException e) {
         activity.onRequestFinished(activity.selectedNews);
         activity.newsService.pendingData = null;
         if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
      }
   }
}
