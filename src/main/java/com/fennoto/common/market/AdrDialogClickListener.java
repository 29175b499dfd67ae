/*
 * On click, loads a string array of menu labels from the owner's resources, cuts it to four
 * entries when hasExtra is false, and shows it as a list dialog. Each pick goes to an
 * AdrWebViewClickListener built with the same labels, stock code and flag. Afterward the dialog
 * window's dim level is set close to zero.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

import com.fennoto.common.market.config.MarketConfig;

class AdrDialogClickListener implements View.OnClickListener {
	final BaseActivity owner;
	private final boolean hasExtra;
	private final String stockCode;
	
	AdrDialogClickListener(BaseActivity owner, boolean hasExtra, String stockCode) {
		this.owner = owner;
		this.hasExtra = hasExtra;
		this.stockCode = stockCode;
	}

	@Override
	public void onClick(View v) {
		String[] keys = owner.resources.getStringArray(MarketConfig.getResourceId(owner.resources, "market_adr_list", "array"));
		if(!hasExtra) {
			// Without the extra entry, item 3 of the source array is dropped, so the dialog shows
			// source items 0, 1, 2 and 4. The array must hold at least five entries or this line
			// throws.
			keys = new String[] {keys[0], keys[1], keys[2], keys[4]};
		}
		
		AlertDialog dialog = new AlertDialog.Builder(owner)
		.setItems(keys, new AdrWebViewClickListener(this, keys, stockCode, hasExtra))
		.show();
		
		// The window is changed after show(), and a dimAmount of 0.001 with FLAG_DIM_BEHIND leaves
		// the screen behind the dialog almost undimmed.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.001f; // 设置屏幕暗的程度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
