/*
 * List result whose untyped items list starts empty at construction and is returned as the same
 * instance by getItems.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情
 *
 */
public class QuoteListResult extends ListResult {

	public List items;
	
	public QuoteListResult() {
		items = new ArrayList();
	}
	
	@Override
	public List getItems() {
		 return items;
	}
}
