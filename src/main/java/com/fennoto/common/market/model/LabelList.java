package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 标签列表</p>
 */
public class LabelList extends BaseInfo {
    /**
     * The extras start empty, and codes stays null until it is set.
     */
    public String[] codes;
    public int count;
    public Vector<Quote> extras = new Vector<>();
}
