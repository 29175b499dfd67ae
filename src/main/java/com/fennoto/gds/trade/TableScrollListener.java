/*
 * Forwards scroll-move events to onScrollSlideEnd, and scroll-end events with their old and new
 * positions to onScrollSlide, on TradeTableActivity.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.component.ScrollEndListener;

class TableScrollListener implements ScrollEndListener {

	final TradeTableActivity activity;

	TableScrollListener(TradeTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollMove() {
		activity.onScrollSlideEnd();
	}

	@Override
	public void onScrollEnd(int x, int y, int oldx, int oldy) {
		activity.onScrollSlide(x, y, oldx, oldy);
	}
}
