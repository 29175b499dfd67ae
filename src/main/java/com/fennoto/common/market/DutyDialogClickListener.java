/*
 * Click handler that shows an alert built from the system_duty title, us_duty_text message and
 * key_ok button string resources, then sets the dim behind it to almost nothing.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennoto.common.market.config.MarketConfig;

class DutyDialogClickListener implements android.view.View.OnClickListener {
   final BaseStockActivity2 activity;

   DutyDialogClickListener(BaseStockActivity2 basestockactivity2) {
      activity = basestockactivity2;
   }

   public void onClick(View view) {
      AlertDialog alertdialog = (new android.app.AlertDialog.Builder(activity))
            .setTitle(
                  MarketConfig
                        .getResId(activity.resources, "system_duty", "string"))
            .setMessage(
                  MarketConfig.getResId(activity.resources,
                        "us_duty_text", "string"))
            .setPositiveButton(
                  MarketConfig.getResId(activity.resources, "key_ok", "string"),
                  null).show();
      // The attributes are changed after show() and then written back with setAttributes, so the
      // visible window gets a dimAmount of 0.001 and the screen behind stays nearly undimmed.
      WindowManager.LayoutParams layoutparams = alertdialog
            .getWindow().getAttributes();
      layoutparams.dimAmount = 0.001F;
      alertdialog.getWindow().setAttributes(layoutparams);
      // FLAG_DIM_BEHIND makes the very low dim amount apply.
      alertdialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
   }
}
