/*
 * List result whose raw items list is created empty in the constructor and returned as-is by
 * getItems, so callers add to it directly.
 */
package com.fennoto.gds.trade.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表实体类
 *
 */
public class NewsListResult extends ListResult
{
	
	public List items;
	
	public NewsListResult() {
		items = new ArrayList();
	}
	
	@Override
	public List getItems() {
		return items;
	}

}
