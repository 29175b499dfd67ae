/*
 * Callback for vertical scrolling: one call per move, one when it settles.
 */
package com.fennoto.common.common.component;

public interface ScrollEndListener {

	void onScrollEnd(int lastVisibleRow, int firstVisibleRow, int lastPendingVisibleRow, int pendingFirstVisibleRow);
	
	void onScrollMove();
	
}
