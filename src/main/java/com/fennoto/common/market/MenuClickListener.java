package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.fennoto.common.market.config.MarketConfig;

/**
 * Opens the screen that matches the clicked menu view, looked up by resource name instead of a
 * generated id constant.
 */
public class MenuClickListener implements View.OnClickListener {
   private Activity activity;

   public MenuClickListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View v) {
      int vid = v.getId();
      Intent intent = new Intent();
      Resources resources = activity.getResources();
      if (vid == MarketConfig.getResId(resources, "Menu_Choice", "id")) {
         intent.setClass(activity, ChoiceList.class);
      } else if (vid == MarketConfig.getResId(resources, "Menu_Rank", "id")) {
         intent.setClass(activity, RankList.class);
      }
      else if (vid == MarketConfig.getResId(resources, "Menu_Inquiry", "id")) {
         // The inquiry item starts its page through PriceQueryLauncher with the fixed code "EHSI".
         new PriceQueryLauncher().startQuery(activity, "EHSI", null, DetailTrend.class, false);
         // the query page is opened by the launcher; the empty intent must not be started
         return;
      } 
      else if (vid == MarketConfig.getResId(resources, "Menu_Index", "id")) {
         intent.setClass(activity, IndexList.class);
      }
      // An id that matches no branch still reaches this point and starts an intent with no class
      // set.
      intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      // REORDER_TO_FRONT brings an existing instance forward instead of stacking a new copy.
      activity.startActivity(intent);
   }
}
