/*
 * Fills the quantity field from a quick-pick list. Option 0 sets one lot for the market, and
 * options 1 to 4 ask calcMaxVolume for a quantity, passing 4, 3, 2 and 1 as its third argument.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

import com.fennoto.common.common.util.NumberUtils;

class QuantityCalcListener implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;

	QuantityCalcListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// stockCode is saved to the activity before any check, so it is updated even when the pick
		// is ignored.
		activity.stockCode = activity.stockCodeEditText.getText().toString().trim();
		// Commas are stripped, so "1,250.5" parses as 1250.5.
		String price = activity.stockPriceEditText.getText().toString().replaceAll(",", "").trim();
		if ("".equals(activity.stockCode) || "".equals(price))
			return;
		double stockPrice = NumberUtils.parseDoubleOr(price, 0);
		// A price that is zero, or that falls back to the default 0 when parsing, leaves the
		// quantity untouched.
		if (stockPrice == 0)
			return;
		// Positions outside 0 to 4 match no case and change nothing.
		switch (which) {
		case 0:
			if (activity.marketCode.equals("USA")){
				activity.stockNumberEditText.setText("1");
			}else if(activity.marketCode.equals("CNY")||activity.marketCode.equals("SHB")||activity.marketCode.equals("SZB")){
				activity.stockNumberEditText.setText("100");
			} else {
				// Other markets copy stockInfo.volume, or 0 when no stock info is loaded.
				if (activity.stockInfo != null){
					activity.stockNumberEditText.setText(String.valueOf(activity.stockInfo.volume));
				}else{
					activity.stockNumberEditText.setText("0");
				}
			}
			break;
		case 1:
			activity.stockNumberEditText.setText(activity.calcMaxVolume(activity.stockCode,stockPrice,4,false));
			break;
		case 2:
			activity.stockNumberEditText.setText(activity.calcMaxVolume(activity.stockCode,stockPrice,3,false));
			break;
		case 3:
			activity.stockNumberEditText.setText(activity.calcMaxVolume(activity.stockCode,stockPrice,2,false));
			break;
		case 4:
			activity.stockNumberEditText.setText(activity.calcMaxVolume(activity.stockCode,stockPrice,1,false));
			break;
		}
	}
}
