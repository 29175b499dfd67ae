/*
 * Opens InquiryActivity, with FLAG_ACTIVITY_REORDER_TO_FRONT to reuse an existing instance, when
 * the menu reports the id of the inquiry_text string resource; other ids have no effect.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsDetailInquiryListener implements MenuSelectListener {
   final NewsDetailActivity activity;

   NewsDetailInquiryListener(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void onItemSelected(int i) {
      if (i == MarketConfig.getResId(activity.resources, "inquiry_text",  "string")) {
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.setClass(activity, InquiryActivity.class);
         activity.startActivity(intent);
      }
   }
}
