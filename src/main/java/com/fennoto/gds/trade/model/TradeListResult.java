/*
 * List result with an untyped items list created empty in the constructor; getItems returns that
 * same list, not a copy.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询列表
 *
 */
public class TradeListResult extends ListResult {

	public List items;
	
	public TradeListResult() {
		items = new ArrayList();
	}
	
	@Override
	public List getItems() {
	
		return items;
	}

}
