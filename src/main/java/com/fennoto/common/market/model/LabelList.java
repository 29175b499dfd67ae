package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 标签列表</p>
 */
public class LabelList extends BaseInfo {
    /**
     * The extras start empty, and labels stays null until it is set.
     */
    public String[] labels;
    public int offset;
    public int count;
    public Vector<Integer> extras = new Vector<>();
}
