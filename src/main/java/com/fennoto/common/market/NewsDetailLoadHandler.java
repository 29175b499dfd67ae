/*
 * Main-thread handler for a news detail request on NewsDetailActivity. When pendingData is missing
 * or its status is not 1, it closes a showing progress dialog and offers either a login screen
 * after a long wait or a retry or cancel choice. When a MarketItem arrives with status 1, it
 * stores it as newsDetail and, if the progress dialog is still up, opens NewsDetailActivity with
 * the index, list and detail in a bundle. The dialog listeners keep this handler to reach the
 * activity.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.MarketItem;

class NewsDetailLoadHandler extends Handler {
   final NewsDetailActivity activity;

   NewsDetailLoadHandler(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      if (activity.newsService.pendingData == null
            || activity.newsService.pendingData.status != 1) {
         // The error dialogs appear only while the progress dialog is still showing, so a wait the
         // user already dismissed with back gives no prompt.
         if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
            // An elapsed value of 30000 or more shows net_close, whose OK goes to LoginActivity;
            // anything less shows net_busy_refresh with retry and cancel.
            if (activity.newsService.elapsed >= 30000)
               (new AlertDialog.Builder(activity))
                     .setTitle(
                           MarketConfig.getResId(activity.resources, "net_close",
                                 "string"))
                     .setPositiveButton(
                           MarketConfig.getResId(activity.resources, "dialog_ok",
                                 "string"),
                           new NewsDetailLoginClickListener(this)).create()
                     .show();
            else
               (new AlertDialog.Builder(activity))
                     .setTitle(
                           MarketConfig.getResId(activity.resources,
                                 "net_busy_refresh", "string"))
                     .setPositiveButton(
                           MarketConfig.getResId(activity.resources, "dialog_ok",
                                 "string"),
                           new NewsDetailRetryClickListener(this))
                     .setNegativeButton(
                           MarketConfig.getResId(activity.resources, "dialog_cancel",
                                 "string"),
                           new NewsDetailCancelClickListener(this)).create()
                     .show();
         }
         if (!MarketConfig.consumingResult && activity.newsService.pendingData != null
               && activity.newsService.pendingData.status == 1)
            activity.newsService.pendingData = null;
      } else {
         MarketConfig.consumingResult = true;
         if (activity.newsService.pendingData instanceof MarketItem) {
            activity.newsDetail = (MarketItem) activity.newsService.pendingData;
            activity.newsService.pendingData = null;
            MarketConfig.consumingResult = false;
            // The detail screen is opened only if the progress dialog was not dismissed in the
            // meantime; the extras use the keys selectedindex, newslist and newsdetail.
            if (activity.progressDialog.isShowing()) {
               Intent intent = new Intent();
               intent.setClass(activity, NewsDetailActivity.class);
               Bundle bundle = new Bundle();
               bundle.putInt("selectedindex", activity.currentIndex);
               bundle.putSerializable("newslist", activity.newsList);
               bundle.putSerializable("newsdetail", activity.newsDetail);
               intent.putExtras(bundle);
               intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
               activity.startActivity(intent);
            }
            activity.progressDialog.dismiss();
         }
         // Reset here too, so a result that is not a MarketItem does not leave consumingResult
         // set.
         MarketConfig.consumingResult = false;
      }
   }
}
