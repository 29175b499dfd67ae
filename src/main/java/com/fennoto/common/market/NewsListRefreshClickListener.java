/*
 * Click handler that hides the given button and shows the progress dialog. After a 2000 ms delay
 * on the activity handler, it runs NewsListRefreshRunnable, which restores the button and loads
 * the next page.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.Button;

class NewsListRefreshClickListener implements android.view.View.OnClickListener {
   final NewsListActivity activity;
   private final Button button;

   NewsListRefreshClickListener(NewsListActivity newslistactivity, Button button1) {
      activity = newslistactivity;
      button = button1;
   }

   public void onClick(View view) {
      button.setVisibility(View.GONE);
      activity.progressDialog.show();
      activity.handler.postDelayed(new NewsListRefreshRunnable(this, button), 2000L);
   }
}
