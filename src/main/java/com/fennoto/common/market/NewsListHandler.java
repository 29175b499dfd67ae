/*
 * Main-thread handler for NewsListActivity results held in newsService.pendingData; only status 1
 * is consumed, and otherwise the progress dialog is closed. With pendingNewsId above -1 the result
 * is a MarketItem for one news item, which starts either a PDF load thread or NewsDetailActivity.
 * Otherwise a ProductInfo page is stored in listRequest and either merged into currentList or
 * replaces it before renderList.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.MarketItem;
import com.fennoto.common.market.model.ProductInfo;

class NewsListHandler extends Handler {
   final NewsListActivity activity;

   NewsListHandler(NewsListActivity newslistactivity) {
      activity = newslistactivity;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      if (activity.newsService.pendingData == null
            || activity.newsService.pendingData.status != 1) {
         if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
         if (!MarketConfig.consumingResult && activity.newsService.pendingData != null
               && activity.newsService.pendingData.status == 1)
            activity.newsService.pendingData = null;
      } else {
         // While pendingNewsId is above -1, a ProductInfo result is not handled here and stays in
         // pendingData.
         if (activity.pendingNewsId > -1) {
            MarketConfig.consumingResult = true;
            if (activity.newsService.pendingData instanceof MarketItem) {
               activity.selectedNews = (MarketItem) activity.newsService.pendingData;
               activity.newsService.pendingData = null;
               MarketConfig.consumingResult = false;
               // Navigation happens only while the progress dialog still shows. A remark
               // containing .PDF or .pdf (only those two spellings) goes to NewsPdfLoadThread with
               // the remark, and any other remark opens the detail screen with selectedRow,
               // currentList and the item.
               if (activity.progressDialog.isShowing())
                  if (activity.selectedNews.remark.contains(".PDF")
                        || activity.selectedNews.remark.contains(".pdf")) {
                     new NewsPdfLoadThread(activity, activity.selectedNews.remark).start();
                  } else {
                     Intent intent1 = new Intent();
                     intent1.setClass(activity, NewsDetailActivity.class);
                     Bundle bundle = new Bundle();
                     bundle.putInt("selectedindex", activity.selectedRow);
                     bundle.putSerializable("newslist", activity.currentList);
                     bundle.putSerializable("newsdetail",
                           activity.selectedNews);
                     intent1.putExtras(bundle);
                     intent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                     activity.startActivity(intent1);
                  }
               activity.progressDialog.dismiss();
            }
            MarketConfig.consumingResult = false;
         } else if (activity.newsService.pendingData instanceof ProductInfo) {
            MarketConfig.consumingResult = true;
            activity.listRequest = (ProductInfo) activity.newsService.pendingData;
            activity.newsService.pendingData = null;
            MarketConfig.consumingResult = false;
            // message 1 appends the loaded page, any other replaces the list
            if (message.what == 1) {
               // An empty next page leaves level and the count unchanged.
               if (activity.listRequest.maxQty > 0) {
                  // Merging example: a current maxQty of 20 plus a page of 20 gives 40, the page's
                  // items are appended, and level takes the new page's value.
                  activity.currentList.level = activity.listRequest.level;
                  activity.currentList.maxQty += activity.listRequest.maxQty;
                  activity.currentList.items.addAll( activity.listRequest.items);
               }
            } else {
               activity.currentList = activity.listRequest;
            }
            activity.renderList();
            activity.progressDialog.dismiss();
         }
      }
   }
}
