/*
 * Background job that blocks in NetDialogs.waitForData on newsDetail and then posts message 0 to
 * the activity handler. On QueryTimeoutException it reports the exception's result, clears the
 * pending request and dismisses any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsDetailLoadTask implements Runnable {
   final NewsDetailActivity activity;

   NewsDetailLoadTask(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void run() {
      try {
         NetDialogs.waitForData(activity.newsDetail);
         activity.handler.sendEmptyMessage(0);
      } catch (QueryTimeoutException e) {
         activity.onRequestFinished(e.getResult());
         activity.newsService.pendingData = null;
         if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
      }
   }
}
