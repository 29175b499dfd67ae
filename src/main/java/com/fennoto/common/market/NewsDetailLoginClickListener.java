/*
 * OK button of the net_close dialog that NewsDetailLoadHandler shows after a wait of 30000 or
 * more; it opens LoginActivity and reuses an existing instance through
 * FLAG_ACTIVITY_REORDER_TO_FRONT.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class NewsDetailLoginClickListener implements android.content.DialogInterface.OnClickListener {
   final NewsDetailLoadHandler handler;

   NewsDetailLoginClickListener(NewsDetailLoadHandler newsdetailloadhandler) {
      handler = newsdetailloadhandler;
   }

   public void onClick(DialogInterface dialoginterface, int i) {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      intent.setClass(handler.activity, LoginActivity.class);
      handler.activity.startActivity(intent);
   }
}
