/*
 * A reply model pairing a count with NameValue entries. count is a separate field and is not
 * derived from entries.size().
 */
package com.fennoto.common.market.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Description: 带计数的列表</p>
 */
public class CountedList extends BaseInfo {
    public int count;
    public Vector<NameValue> entries = new Vector<>();
}
