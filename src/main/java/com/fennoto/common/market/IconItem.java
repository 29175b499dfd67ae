package com.fennoto.common.market;

import android.graphics.Bitmap;

/**
 * A data model class allows Label and Icon be associated as a unity.
 * 
 */
public class IconItem {
	private final CharSequence label;
	/**
	 * Only one of iconResId and bitmap is set; iconResId is 0 for bitmap items and bitmap is null
	 * for resource items.
	 */
	private int iconResId;
	private Bitmap         bitmap;

	public IconItem(CharSequence label, int iconResId) {
		this.iconResId = iconResId;
		this.label = label;
	}
	public IconItem( CharSequence label, Bitmap bitmap )
	{
		this.bitmap = bitmap;
		this.label  = label;
	}
 
	public Bitmap getBitmap()
	{
		return bitmap;
	}
	public CharSequence getLabel() {
		return label;
	}

	public int getIconResId() {
		return iconResId;
	}
}
