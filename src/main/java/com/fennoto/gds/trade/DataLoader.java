/*
 * Worker task that fetches a fresh model through the trade data service, then posts message 2 so
 * cell values are built next.
 */
package com.fennoto.gds.trade;

import com.fennoto.gds.trade.service.TradeDataService;

class DataLoader implements Runnable {

	final TradeTableActivity activity;

	DataLoader(TradeTableActivity tradeTableActivity) {
		activity = tradeTableActivity;
	}

	@Override
	public void run() {
		try {
			// Both fields are cleared first, so a failed fetch leaves a null model rather than
			// stale data.
			activity.model = null;
			activity.cellValues = null;
			activity.service = TradeDataService.getInstance(0);
			activity.model = activity.setupLayouts(activity.service);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Sent in finally, so the chain continues to the UI step even when the fetch throws.
			activity.handler4.sendEmptyMessage(2);
		}
	}
}
