/*
 * A reply model holding a group's codes as SymbolInfo entries, with sep, prefix, mark and suffix
 * characters and count fields.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 包含代码的组</p>
 */
public class CodeList extends BaseInfo {
    public char sep;
    public char prefix;
    public char mark;
    public char suffix;
    public int type;
    public int id;
    public int count;
    public int total;
    /**
     * Starts empty rather than null.
     */
    public Vector<SymbolInfo> codes = new Vector<>();
}
