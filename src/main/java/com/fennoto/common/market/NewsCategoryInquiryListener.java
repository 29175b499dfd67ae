/*
 * When the selected menu id matches the looked-up inquiry_text string id, starts InquiryActivity
 * and brings it to the front if it is already running; every other selection is ignored.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class NewsCategoryInquiryListener implements MenuSelectListener {
   final NewsCategoryActivity activity;

   NewsCategoryInquiryListener(NewsCategoryActivity newscategoryactivity) {
      activity = newscategoryactivity;
   }

   public void onItemSelected(int i) {
      if (MarketConfig.getResId(activity.resources, "inquiry_text", "string") == i) {
         Intent intent = new Intent();
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.setClass(activity, InquiryActivity.class);
         activity.startActivity(intent);
      }
   }
}
