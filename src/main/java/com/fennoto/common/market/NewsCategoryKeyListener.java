/*
 * Dialog key listener in which the back key dismisses the activity's progress dialog; it returns
 * false, so the event is not marked handled and default processing continues.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

class NewsCategoryKeyListener implements android.content.DialogInterface.OnKeyListener {
   final NewsCategoryActivity activity;

   NewsCategoryKeyListener(NewsCategoryActivity newscategoryactivity) {
      activity = newscategoryactivity;
   }

   public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent) {
      if (i == KeyEvent.KEYCODE_BACK)
         activity.progressDialog.dismiss();
      return false;
   }
}
