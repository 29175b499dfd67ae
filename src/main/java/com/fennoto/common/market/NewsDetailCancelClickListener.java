/*
 * Cancel button of the retry dialog built by NewsDetailLoadHandler; pressing it leaves the detail
 * activity through backToPreviousActivity(false).
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class NewsDetailCancelClickListener implements android.content.DialogInterface.OnClickListener {
   final NewsDetailLoadHandler handler;

   NewsDetailCancelClickListener(NewsDetailLoadHandler newsdetailloadhandler) {
      handler = newsdetailloadhandler;
   }

   public void onClick(DialogInterface dialoginterface, int i) {
      handler.activity.backToPreviousActivity(false);
   }
}
