/*
 * A reply model pairing a keyword and a total with KeyValue items, which start empty.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 搜索结果</p>
 */
public class SearchResult extends BaseInfo {
    public String keyword;
    public int total;
    public Vector<KeyValue> items = new Vector<>();
}
