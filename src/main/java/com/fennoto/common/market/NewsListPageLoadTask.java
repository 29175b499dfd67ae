/*
 * Waits on listRequest through NetDialogs.waitForData and then posts message 0, so NewsListHandler
 * replaces currentList with the page. A timeout reports listRequest, clears pendingData and
 * dismisses any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsListPageLoadTask implements Runnable {
   final NewsListActivity activity;

   NewsListPageLoadTask(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public void run() {
      try {
         NetDialogs.waitForData(activity.listRequest);
         activity.handler.sendEmptyMessage(0);
      } catch (QueryTimeoutException e) {
         activity.onRequestFinished(activity.listRequest);
         activity.newsService.pendingData = null;
         if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
      }
   }
}
