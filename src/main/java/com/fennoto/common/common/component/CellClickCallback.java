/*
 * Callback the table calls when a single cell is clicked.
 */
package com.fennoto.common.common.component;

import android.widget.TextView;

public interface CellClickCallback {

	void onClick(TextView textView, CellPosition cellPosition);
	
}
