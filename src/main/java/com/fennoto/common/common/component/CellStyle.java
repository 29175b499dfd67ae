/*
 * Holds the four edge values and two drawables used to style a cell.
 */
package com.fennoto.common.common.component;

import android.graphics.drawable.Drawable;

public class CellStyle {

	private boolean valid = false;
	private Drawable drawable;
	private Drawable altDrawable;
	/**
	 * The -1 defaults are overwritten by the constructor, which also marks the style valid.
	 */
	private int left = -1, top = -1, right = -1, bottom = -1;
	
	public CellStyle(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.valid = true;
	}
	
	public boolean isValid() {
		return valid;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public Drawable getAltDrawable() {
		return altDrawable;
	}
	
	public int getRight() {
		return right;
	}

	public int getBottom() {
		return bottom;
	}

	public int getLeft() {
		return left;
	}

	public int getTop() {
		return top;
	}

}
