/*
 * Records the menu choice from BuyOrSaleActivity's action menu in pendingAction, then clears the
 * order form, the quote data and the held stock, and calls onResume so the screen is rebuilt for
 * that action.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class AlertChoiceListener implements MenuSelectListener {
	final BuyOrSaleActivity activity;

	AlertChoiceListener(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int which) {
		// which is a string resource id, so each branch compares it with an id looked up by name;
		// an unmatched id leaves pendingAction as it was, but the form is still reset.
		if (which == MarketConfig.getResId(activity.resources,
				"trade_buy_alert_ok", "string"))
			activity.pendingAction = activity.BUY_TYPE;
		else if (which == MarketConfig.getResId(activity.resources,
				"trade_sale_alert_ok", "string"))
			activity.pendingAction = activity.SALE_TYPE;
		else if (which == MarketConfig.getResId(activity.resources,
				"trade_bottom_change", "string"))
			activity.pendingAction = activity.UPDATE_DATA;

		activity.stockCodeEditText.setText("");
		activity.stockNumberEditText.setText("");
		activity.stockPriceEditText.setText("");
		activity.stockNameTextView.setText("- -");
		activity.maxTextView.setText("- -");
		activity.totalTextView.setText("- -");
		activity.priceButton.setText(">");
		activity.resetQuoteViews();
		if (activity.stockInfo != null) {
			activity.marketService.subscribe(activity.stockInfo.code, 0, 3);
			activity.stockInfo = null;
		}
		activity.depthQuote = null;
		activity.quote = null;
		activity.onResume();
	}
}
