/*
 * Callback receiving the number of a row that has been selected.
 */
package com.fennoto.common.common.component;

public interface RowSelectListener {

	void onRowSelect(int row);
	
}
