/*
 * Resets the order screen when messaged, but only while orderMode equals UPDATE: it switches
 * pendingAction to UPDATE_DATA, clears the form fields, quote views and held stock, and calls
 * onResume to rebuild the screen.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class ResetHandler extends Handler {
	final BuyOrSaleActivity activity;

	ResetHandler(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.UPDATE.equals(activity.orderMode)) {
			activity.pendingAction = activity.UPDATE_DATA;
			activity.stockCodeEditText.setText("");
			activity.stockNumberEditText.setText("");
			activity.stockPriceEditText.setText("");
			activity.stockNameTextView.setText("- -");
			activity.maxTextView.setText("- -");
			activity.totalTextView.setText("- -");
			activity.priceButton.setText(">");
			activity.resetQuoteViews();
			// subscribe is given the old code before stockInfo is nulled, because that code cannot
			// be read afterwards.
			if (activity.stockInfo != null) {
				activity.marketService.subscribe(activity.stockInfo.code, 0, 3);
				activity.stockInfo = null;
			}
			activity.depthQuote = null;
			activity.quote = null;
			activity.onResume();
		}
	}
}
