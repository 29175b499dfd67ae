/*
 * Fills the price field from a chosen option of the form serial/value(...). The part before "/"
 * labels the price button, and the part between "/" and "(" becomes the price.
 */
package com.fennoto.gds.trade;

import android.content.DialogInterface;

import com.fennoto.common.common.util.NumberUtils;

class PriceSelectListener implements DialogInterface.OnClickListener {
	final BuyOrSaleActivity activity;

	PriceSelectListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position is stored even when the option has no "/" and nothing else changes.
		activity.sessionIndex = which;
		String priceOption = activity.priceOptions[which].toString();
		int pos0 = priceOption.indexOf("/");
		if (pos0 != -1) {
			// A "(" must follow the "/"; without one, substring throws.
			int pos1 = priceOption.indexOf("(");
			String priceSerial = priceOption.substring(0, pos0);
			activity.priceButton.setText(priceSerial);
			String priceValue = priceOption.substring(pos0 + 1, pos1);
			// The decimal count starts from stockInfo.open, then USA forces 4 and CNY, SZB and SHB
			// force 3. For example, "A/12.5(x)" in SHB sets the button to "A" and formats 12.5
			// with 3 decimals.
			int quoteDecimal=activity.stockInfo.open;
			if(activity.marketCode.equals("USA"))quoteDecimal=4;
			else if(activity.marketCode.equals("CNY")||activity.marketCode.equals("SZB")
					||activity.marketCode.equals("SHB"))quoteDecimal=3;
			activity.stockPriceEditText.setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(priceValue, 0),quoteDecimal));
		}
	}

}
