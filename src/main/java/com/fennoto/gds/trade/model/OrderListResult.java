/*
 * List result with an untyped items list created empty on construction; getItems hands back that
 * same list rather than a copy.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托订单数据
 *
 */
public class OrderListResult extends ListResult {

	public List items;
	
	public OrderListResult() {
		items = new ArrayList();
	}
	
	@Override
	public List getItems() {
        return  items;
	}
}
