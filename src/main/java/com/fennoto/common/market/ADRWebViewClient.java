/*
 * Keeps every link the page follows inside the owning ADRWebView's web view. After each page
 * finishes loading, it swaps the icons of toolbar tabs 1 and 2 to match whether the history allows
 * going back or forward, then redraws the toolbar.
 */
package com.fennoto.common.market;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 网页加载处理，更新前进后退按钮图标
 */
class ADRWebViewClient extends WebViewClient {
	
	final ADRWebView webView;
	
	ADRWebViewClient(ADRWebView webView){
		this.webView=webView;
	}
	
	/**
	 * Loads the URL in the same view and returns true, so the platform treats the navigation as
	 * handled here and does not hand it elsewhere.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		// Tab 1 gets the "2" icon when back is possible and the "1" icon otherwise; tab 2 follows
		// the same rule for forward.
		if(webView.webView.canGoBack()){
			((MenuItem2)webView.bottomToolBar.getmTabMembers().get(1)).setImageId(
					  MarketConfig.getResourceId(webView.resources2,
					  "menu_shangyi2", "drawable"));
	    }else{
	    	((MenuItem2)webView.bottomToolBar.getmTabMembers().get(1)).setImageId(
  			  MarketConfig.getResourceId(webView.resources2,
  			  "menu_shangyi1", "drawable"));
	    }
		if(webView.webView.canGoForward()){
	    	((MenuItem2)webView.bottomToolBar.getmTabMembers().get(2)).setImageId(
					  MarketConfig.getResourceId(webView.resources2,
					  "menu_xiayi2", "drawable"));
	    }else{
	    	((MenuItem2)webView.bottomToolBar.getmTabMembers().get(2)).setImageId(
			  MarketConfig.getResourceId(webView.resources2,
			  "menu_xiayi1", "drawable"));
	    }
		webView.bottomToolBar.invalidate();
	}
}
