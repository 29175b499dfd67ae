/*
 * Applies UI updates sent as messages to a BaseActivity. what 0 hides the banner web view, and
 * what 1 refreshes the stock flipper rows from the shared INDEX_DATA quotes.
 */
package com.fennoto.common.market;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Quote;

class ViewUpdateHandler extends Handler{
	final BaseActivity view;

	ViewUpdateHandler(BaseActivity view) {
		this.view = view;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
			case 0:
				if(view.bannerWebView!=null){
					view.bannerWebView.setVisibility(View.GONE);
				}
				break;
			case 1:
				if (view.stockFlipper!=null&&MarketConfig.INDEX_DATA != null) {
					int index = 0;
					// index advances only when a row exists, so quotes beyond the flipper's
					// children are not shown. Every quote is still checked for EHSI to set
					// referencePrice.
					for (Quote quote : MarketConfig.INDEX_DATA.extras) {
						if ("EHSI".equals(quote.code)) {
							view.referencePrice = quote.price;
						}
						LinearLayout layout = (LinearLayout)view.stockFlipper.getChildAt(index);
						if (layout != null) {
							view.updateStockRow(layout, quote);
							index++;
						}
					}
				}
				break;
		}
	}
}
