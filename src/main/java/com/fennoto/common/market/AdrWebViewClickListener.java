/*
 * Handles a pick in the list dialog built by AdrDialogClickListener by starting ADRWebView with a
 * bundle of type, title and stockcode. The chosen position becomes the type and also picks the
 * title from titles. FLAG_ACTIVITY_REORDER_TO_FRONT brings an ADRWebView already in the task to
 * the front instead of stacking a new one.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class AdrWebViewClickListener implements DialogInterface.OnClickListener {
	/**
	 * owner.owner is the BaseActivity used as the context for launching.
	 */
	final AdrDialogClickListener owner;
	private final String[] titles;
	private final String stockCode;
	private final boolean hasExtra;
	
	AdrWebViewClickListener(AdrDialogClickListener owner, String[] titles, String stockCode, boolean hasExtra) {
		this.owner = owner;
		this.titles = titles;
		this.stockCode = stockCode;
		this.hasExtra = hasExtra;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent in = new Intent();
		in.setClass(owner.owner, ADRWebView.class);
		in.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		// Cases 0 to 2 differ only in the type value, which always equals which.
		switch (which) {
		case 0:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putString("title", titles[which]);
			bundle.putString("stockcode", stockCode);
			in.putExtras(bundle);
			owner.owner.startActivity(in);
			break;
		case 1:
			bundle = new Bundle();
			bundle.putInt("type", 1);
			bundle.putString("title", titles[which]);
			bundle.putString("stockcode", stockCode);
			in.putExtras(bundle);
			owner.owner.startActivity(in);
			break;
		case 2:
			bundle = new Bundle();
			bundle.putInt("type", 2);
			bundle.putString("title", titles[which]);
			bundle.putString("stockcode", stockCode);
			in.putExtras(bundle);
			owner.owner.startActivity(in);
			break;
		// When hasExtra is false, the fourth shown item is source entry 4 from
		// AdrDialogClickListener, and this case starts nothing for it.
		case 3:
			if(hasExtra) {
				bundle = new Bundle();
				bundle.putInt("type", 3);
				bundle.putString("title", titles[which]);
				bundle.putString("stockcode", stockCode);
				in.putExtras(bundle);
				owner.owner.startActivity(in);
			} 
			break;
		// Positions above 3 start nothing.
		default:
			;
		}
	}
}
