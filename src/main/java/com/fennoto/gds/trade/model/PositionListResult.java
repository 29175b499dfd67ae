/*
 * List result holding an untyped items list, created empty in the constructor and returned
 * directly by getItems for callers to fill.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资产查询列表实体
 *
 */
public class PositionListResult extends ListResult {
	public List items;

	public PositionListResult() {
		items = new ArrayList();
	}
	
	@Override
	public List getItems() {

		return items;
	}

}
