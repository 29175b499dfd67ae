/*
 * Selects the price-type spinner entry at the position given by the message's what, so any thread
 * can change it by sending a message.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

class SpinnerSelectHandler extends Handler {
	final BuyOrSaleActivity activity;
	SpinnerSelectHandler(BuyOrSaleActivity activty){
		this.activity=activty;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.priceTypeSpinner.setSelection(msg.what);
	}

}
