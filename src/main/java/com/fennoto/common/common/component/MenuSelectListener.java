/*
 * Callback that receives the text resource id of the chosen menu entry.
 */
package com.fennoto.common.common.component;

public interface MenuSelectListener
{
	public abstract void onItemSelected(int i);
}
