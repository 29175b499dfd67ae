/*
 * Main-thread handler for the stock section screen: message 0 fills the activity's arrays, sets
 * the section layout and renders the sections; message 1 replaces the section table's contents
 * with one red line naming the stock and a no-info text.
 */
package com.fennoto.common.market;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennoto.common.market.config.MarketConfig;

class SectionHandler extends Handler {
	final StockSectionActivity activity;

	SectionHandler(StockSectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.fillArrays();
				activity.setContentView(MarketConfig.getResId(activity.resources, "market_stocksection", "layout"));
				activity.renderSections();
				break;
			case 1:
				TableLayout tb = (TableLayout) activity.findViewById(MarketConfig.getResId(activity.resources, "Section_TableLayout", "id"));
				// Removing the rows and the background leaves the message as the table's only
				// visible content.
				tb.removeAllViews();
				tb.setBackgroundResource(0);
				TextView tx = new TextView(activity);
				tx.setText(activity.stockName + " : " + activity.resources.getString(MarketConfig.getResId(activity.resources, "market_stocksection_nostockinfo", "string")));
				tx.setTextColor(Color.RED);
				tb.addView(tx);
				break;
		}
	}
}
