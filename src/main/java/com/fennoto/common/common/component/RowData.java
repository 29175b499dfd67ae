/*
 * One row's id, cell values and headers, serializable so it travels in a Bundle.
 */
package com.fennoto.common.common.component;

import java.io.Serializable;

class RowData implements Serializable {
	
	public int rowId;
	public CharSequence[] values;
	public CharSequence[] headers;

}
