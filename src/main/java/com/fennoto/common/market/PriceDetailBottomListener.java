/*
 * Bottom-bar handler for the price detail screen. It compares the item id with resource ids looked
 * up by name, and the first match wins. Matches can open the choice list or the teletext view,
 * start trend or detail-list requests, go back or open the "more" menu. The refresh item starts a
 * quote request and a PriceRefreshTask thread that waits for the reply and signals firstHandler.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

class PriceDetailBottomListener implements MenuSelectListener {
	final PriceDetail owner;

	PriceDetailBottomListener(PriceDetail detail) {
		owner = detail;
	}

	@Override
	public void onItemSelected(int item) {
		if (item == MarketConfig.getResourceId(owner.resources, "bottom_choice", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, ChoiceList.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_trend", "string")) {
			// The trend query uses timerGraphics.code rather than stockPrice.code and passes
			// stockIds, so the trend screen gets the same id list.
			new PriceQueryLauncher().startQuery(owner, owner.timerGraphics.code, owner.stockIds, DetailTrend.class, true);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_detail", "string")) {
			new DetailListRequestDialog().showDetailListRequest(owner, owner.stockPrice.code, owner.titleText, owner.precision, owner.stockIds, true);
		} else if (item == MarketConfig.getResourceId(owner.resources, "teletext_price_style", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, TeletextActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stockprice", owner.stockPrice);
			bundle.putSerializable("timergraphics", owner.timerGraphics);
			bundle.putStringArray("ids", owner.stockIds);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_refresh", "string")) {
			// A refresh is ignored while a quote reply is pending or a requestHandler exists, so
			// only one refresh runs at a time.
			if (owner.quoteRequester.pendingData != null || owner.requestHandler != null)
				return;
			owner.progressDialog.show();
			owner.setDialogDimAmount(0.001F);
			// The kind, market and status of the shared stockPrice are reset before it goes to
			// requestQuote. The worker then waits on that same object.
			owner.stockPrice.kind = MarketConfig.defaultKind;
			owner.stockPrice.market = 0;
			owner.stockPrice.status = 0;
			owner.quoteRequester.requestQuote(owner.stockPrice);
			// The waiting thread starts only after the request has been issued, so it never waits
			// on an object with no request behind it.
			new Thread(new PriceRefreshTask(this)).start();
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_back", "string")) {
			owner.backToPreviousActivity(false);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_more", "string")) {
			// The isShowing check keeps repeated taps from calling show() again on a dialog
			// already on screen.
			if (!owner.menuDialog.isShowing())
				owner.menuDialog.show();
		}
	}
}
