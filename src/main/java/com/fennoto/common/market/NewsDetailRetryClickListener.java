/*
 * Retry button of the net_busy_refresh dialog; it sets the activity's dialog dim amount to 0.001
 * and then calls loadNewsDetail again.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class NewsDetailRetryClickListener implements android.content.DialogInterface.OnClickListener {
   final NewsDetailLoadHandler handler;

   NewsDetailRetryClickListener(NewsDetailLoadHandler newsdetailloadhandler) {
      handler = newsdetailloadhandler;
   }

   public void onClick(DialogInterface dialoginterface, int i) {
      handler.activity.setDialogDimAmount(0.001F);
      handler.activity.loadNewsDetail();
   }
}
