/*
 * Records where the finger went down and whether any move event followed, then decides on
 * finger-up between toggling full screen and switching the broker display style.
 */
package com.fennoto.common.market;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.component.DisplayStyle;

/**
 * 经纪显示区的触屏响应器，左右滑动时切换买卖经纪的显示样式，其余点击切换全屏显示
 */
class DisplayToggleTouchListener implements View.OnTouchListener {
	final TeletextActivity activity;
	private Point downPoint;
	private boolean moved;

	DisplayToggleTouchListener(TeletextActivity activity) {
		this.activity = activity;
		downPoint = new Point(0, 0);
		moved = false;
	}

	/**
	 * Does nothing for index or composition stocks. The sell view always takes the buy view's new
	 * style, and a style other than these two is left unchanged.
	 */
	private void toggleDisplayStyle() {
		if (!activity.isIndexStock && !activity.isCompositionStock) {
			DisplayStyle style = activity.buyBrokerView.getDisplayStyle();
			if (style == DisplayStyle.DISPLAY_CODE_ONLY) {
				activity.buyBrokerView
						.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);
				activity.sellBrokerView
						.setDisplayStyle(DisplayStyle.DISPLAY_NORMAL);
			} else if (style == DisplayStyle.DISPLAY_NORMAL) {
				activity.buyBrokerView
						.setDisplayStyle(DisplayStyle.DISPLAY_CODE_ONLY);
				activity.sellBrokerView
						.setDisplayStyle(DisplayStyle.DISPLAY_CODE_ONLY);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = x;
			downPoint.y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			moved = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved)
				activity.toggleFullScreen();
			else {
				moved = false;
				// A move counts as a swipe only beyond 30 px horizontally in either direction:
				// down at x=100 and up at x=140 gives 40 and switches the style, while up at x=120
				// gives 20 and falls back to full screen. Vertical distance is ignored.
				if (x - downPoint.x > 30) {
					toggleDisplayStyle();
				} else if (downPoint.x - x > 30) {
					toggleDisplayStyle();
				} else
					activity.toggleFullScreen();
			}
			break;
		}
		// Always consumes the touch, so the view never runs its own click handling for it.
		return true;
	}
}
