/*
 * Key listener for the section web view that turns a Back press into web history navigation while
 * there is a page to go back to.
 */
package com.fennoto.common.market;

import android.view.KeyEvent;
import android.view.View;

class SectionWebViewBackKeyListener implements View.OnKeyListener {
	final StockSectionActivity activity;

	SectionWebViewBackKeyListener(StockSectionActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && activity.webView.canGoBack()) {
				activity.webView.goBack();
				return true;
			}
		}
		// Key release, or Back with no history, returns false so the activity handles it as usual.
		return false;
	} 
}
