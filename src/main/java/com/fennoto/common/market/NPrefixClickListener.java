/*
 * Click handler that holds the screen it starts from and builds a fresh intent for ADRWebView on
 * every click.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.view.View;

/**
 * The ad icon on an "N" code: opens ADRWebView without extras, which shows its page that needs
 * no stock code.
 */
class NPrefixClickListener implements View.OnClickListener {
	final BaseActivity owner;

	NPrefixClickListener(BaseActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		in.setClass(owner, ADRWebView.class);
		// REORDER_TO_FRONT brings an ADRWebView already in the task forward rather than stacking a
		// second copy.
		in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		owner.startActivity(in);
	}
}
