/*
 * List result backed by an OrderRecord list created empty; getItems returns that same list, so
 * changes made through either are shared.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 带列表的简单实体
 *
 */
public class EntryListResult extends ListResult {

	
	public List<OrderRecord> entries = new ArrayList<OrderRecord>();
	

	@Override
	public List getItems() {
		return entries;
	}
}
