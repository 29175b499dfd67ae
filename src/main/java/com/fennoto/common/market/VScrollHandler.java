/*
 * Passes table scroll events to the activity: movement goes to onScrollStart, and scroll end goes
 * to onVScroll with its four values unchanged. Both methods do nothing unless overridden.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.ScrollEndListener;

class VScrollHandler
implements ScrollEndListener
{
	VScrollHandler(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onScrollMove()
	{
		this.owner.onScrollStart();
	}

	@Override
	public void onScrollEnd(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
		this.owner.onVScroll(paramInt1, paramInt2, paramInt3, paramInt4);
	}
	final MarketTableActivity owner;
}
