/*
 * Background job started by NewsMinesPageListener for the previous page. It waits on the shared
 * newsList through NetDialogs.waitForData and then posts message 0 to the activity handler; on
 * QueryTimeoutException it reports the exception's result and closes any progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

class NewsMinesPageLoadTask implements Runnable {
   final NewsMinesPageListener listener;

   NewsMinesPageLoadTask(NewsMinesPageListener newsminespagelistener) {
      listener = newsminespagelistener;
   }

   public void run() {
      try {
         NetDialogs.waitForData(listener.activity.newsList);
         listener.activity.handler.sendEmptyMessage(0);
      } catch (QueryTimeoutException e) {
         listener.activity.onRequestFinished(e.getResult());
         // On timeout the pending request is cleared so the next page request is not blocked.
         listener.activity.dataManager.pendingData = null;
         if (listener.activity.progressDialog != null)
            listener.activity.progressDialog.dismiss();
      }
   }
}
