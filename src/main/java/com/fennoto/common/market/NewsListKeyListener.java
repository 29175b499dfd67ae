/*
 * Dialog key listener for the list screen: the back key dismisses the progress dialog, and false
 * is returned so the event is never consumed here.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewsListKeyListener implements android.content.DialogInterface.OnKeyListener {
   final NewsListActivity activity;

   NewsListKeyListener(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public boolean onKey(DialogInterface dialoginterface, int i,
         KeyEvent keyevent) {
      if (i == KeyEvent.KEYCODE_BACK)
         activity.progressDialog.dismiss();
      return false;
   }
}
