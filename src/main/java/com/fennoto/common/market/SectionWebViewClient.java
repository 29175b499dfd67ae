/*
 * Web view client that keeps navigation inside the section web view and diverts PDF links to the
 * activity's loadHandler for download.
 */
package com.fennoto.common.market;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SectionWebViewClient extends WebViewClient {
	final StockSectionActivity activity;

	SectionWebViewClient(StockSectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Case-sensitive substring test: a URL ending in .Pdf matches neither spelling and loads
		// as a page.
		if (url.contains("Read_PDF.aspx") || url.contains(".PDF") || url.contains(".pdf")) {
			// 显示pdf文件
			Message msg = new Message();
			msg.obj = url;
			msg.what = 0;
			activity.loadHandler.sendMessage(msg);
		} else {
			activity.lastUrl = null;
			activity.lastUrl = url;
			activity.webView.loadUrl(url);
		}
		// True in both branches tells the WebView the URL was handled here.
		return true;
	}
}
