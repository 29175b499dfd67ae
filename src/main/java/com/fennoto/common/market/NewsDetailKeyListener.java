/*
 * Key listener for a dialog: pressing back dismisses the detail activity's progress dialog, and
 * returning false lets the key event continue to default handling.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewsDetailKeyListener implements android.content.DialogInterface.OnKeyListener {
   final NewsDetailActivity activity;

   NewsDetailKeyListener(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public boolean onKey(DialogInterface dialoginterface, int i,
         KeyEvent keyevent) {
      if (i == KeyEvent.KEYCODE_BACK)
         activity.progressDialog.dismiss();
      return false;
   }
}
