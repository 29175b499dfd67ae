/*
 * Delayed step posted by NewsListRefreshClickListener: it makes the hidden button visible again
 * and asks the activity, reached through the listener, to load the next page.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.Button;

class NewsListRefreshRunnable implements Runnable {
   final NewsListRefreshClickListener listener;
   private final Button button;

   NewsListRefreshRunnable(NewsListRefreshClickListener newslistrefreshclicklistener, Button button1) {
      listener = newslistrefreshclicklistener;
      button = button1;
   }

   public void run() {
      button.setVisibility(View.VISIBLE);
      listener.activity.loadNextPage();
   }
}
