/*
 * Enables or disables the price controls when the list selection changes, using isNoneTradeType to
 * decide for each position.
 */
package com.fennoto.gds.trade;

import android.view.View;
import android.widget.AdapterView;

class SelectionChangeListener implements AdapterView.OnItemSelectedListener {
	final BuyOrSaleActivity activity;
	SelectionChangeListener(BuyOrSaleActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (activity.isNoneTradeType(position)) {
			// For those positions, the price field is cleared and locked, the picker and step
			// buttons are disabled, the max and total labels are reset, and focus moves to the
			// quantity field.
			activity.stockPriceEditText.setText("");
			activity.stockPriceEditText.setEnabled(false);
			activity.priceButton.setText("...");
			activity.priceButton.setEnabled(false);
			activity.addButton.setEnabled(false);
			activity.subtractButton.setEnabled(false);
			activity.maxTextView.setText("- -");
			activity.totalTextView.setText("- -");
			activity.stockNumberEditText.requestFocus();
		} else {
			// Re-enabling does not restore the cleared price or labels; they stay empty until they
			// are filled again.
			activity.stockPriceEditText.setEnabled(true);
			activity.priceButton.setEnabled(true);
			activity.addButton.setEnabled(true);
			activity.subtractButton.setEnabled(true);
		}

	}
	@Override
	public void onNothingSelected(AdapterView parent) {

	}
}
