/*
 * List result whose getItems returns the public items field, which has no initializer and stays
 * null until assigned.
 */
package com.fennoto.gds.trade.model;

import java.util.List;

/**
 * 数组结果集
 *
 */
public class ArrayListResult extends ListResult {
	

	public List items;
	
	@Override
	public List getItems() {
	return	items;
	
	}
}
