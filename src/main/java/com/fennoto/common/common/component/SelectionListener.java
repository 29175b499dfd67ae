/*
 * Callback with the new and previous row ids and a group type.
 */
package com.fennoto.common.common.component;

public interface SelectionListener {

	void onSelection(int currentRowId, int prevRowId, int groupType);
	
}
