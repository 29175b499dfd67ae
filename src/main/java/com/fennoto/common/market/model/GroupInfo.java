package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 组</p>
 */
public class GroupInfo extends BaseInfo {
    /**
     * The members start as an empty vector and hold ContactInfo values.
     */
    public int id;
    public String name;
    public int kind;
    public int size;
    public int rank;
    public int level;
    public int flags;
    public int total;
    public int start;
    public int itemCount;
    public Vector<ContactInfo> members = new Vector<>();
}
