/*
 * WebView progress callback that dismisses the detail activity's progress dialog, if one exists,
 * once progress reaches 100; lower values are ignored.
 */
package com.fennoto.common.market;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewsDetailWebChromeClient extends WebChromeClient {
   final NewsDetailActivity activity;

   NewsDetailWebChromeClient(NewsDetailActivity newsdetailactivity) {
      activity = newsdetailactivity;
   }

   public void onProgressChanged(WebView webview, int i) {
      if (i == 100 && activity.progressDialog != null)
         activity.progressDialog.dismiss();
   }
}
