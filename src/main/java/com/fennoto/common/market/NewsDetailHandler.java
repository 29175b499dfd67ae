/*
 * Handler that ignores message contents and only dismisses the detail activity's progress dialog,
 * if one exists.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;

class NewsDetailHandler extends Handler  {
   final NewsDetailActivity activity;

   NewsDetailHandler(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void handleMessage(Message message) {
      if (activity.progressDialog != null) {
         activity.progressDialog.dismiss();
      }
   }
}
