/*
 * View key listener that hides the start activity's progress bar on Back, on press and release
 * alike, returning false so Back still propagates.
 */
package com.fennoto.common.market;

import android.view.KeyEvent;
import android.view.View;

/**
 * 返回键时隐藏进度条
 *
 */
class HideOnBackKeyListener implements View.OnKeyListener {
	final StartActivity activity;

	HideOnBackKeyListener(StartActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.progressBar.setVisibility(View.GONE);
		}
		return false;
	} 
}
