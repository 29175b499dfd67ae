/*
 * Alternative inquiry menu listener: a selection equal to the inquiry_text string id starts
 * InquiryActivity, reusing a running instance through FLAG_ACTIVITY_REORDER_TO_FRONT, and nothing
 * else reacts.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsListInquiryAltListener implements MenuSelectListener {
   final NewsListActivity activity;

   NewsListInquiryAltListener(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public void onItemSelected(int i) {
      if (i == MarketConfig.getResId(activity.resources, "inquiry_text", "string")) {
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.setClass(activity, InquiryActivity.class);
         activity.startActivity(intent);
      }
   }
}
