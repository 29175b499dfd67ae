/*
 * A ViewFlipper that only passes its Context up, so it flips its children exactly as the parent
 * class does.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * 顶部行情滚动条
 */
public class MarqueeViewFlipper extends ViewFlipper {

	public MarqueeViewFlipper(Context context) {
		super(context);
	}
}
