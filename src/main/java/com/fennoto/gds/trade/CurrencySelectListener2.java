/*
 * Applies a market picked from a list dialog. The chosen position indexes the parallel marketCodes
 * and marketNames arrays, and then the price types and inputs are rebuilt for that market.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;
import android.text.InputType;

class CurrencySelectListener2 implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;
	CurrencySelectListener2(BuyOrSaleActivity activty){
		this.activity=activty;
	}
	@Override
	public void onClick(DialogInterface dialog, final int which) {
		dialog.dismiss();
		try {
			activity.marketIndex = which;
			activity.marketCode = activity.marketCodes[activity.marketIndex];
			activity.marketTextView.setText(activity.marketNames[activity.marketIndex]);
			activity.initPriceTypeSpinner();
			activity.clearInputs();
			activity.stockCodeEditText.requestFocus();
			// HKG, CNY, SZB and SHB get a numeric keyboard for stock codes; any other market gets
			// a text keyboard.
			if (activity.marketCode.equals("HKG") || activity.marketCode.equals("CNY")||
					activity.marketCode.equals("SZB")||activity.marketCode.equals("SHB")){
				activity.stockCodeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			}else{
				activity.stockCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			}
						
		} catch (Exception e) {
			// An exception skips the remaining steps, but fields already assigned keep the new
			// market.
			e.printStackTrace();
		}
	}

}
