/*
 * A reply model that names a group by name, code and description. It holds Credential members in a
 * vector that starts empty.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 组</p>
 */
public class ProductGroup extends BaseInfo {
    public String name;
    public String code;
    public String desc;
    public int kind;
    /**
     * 每页大小
     */
    public int pageSize = 10;
    public Vector<Credential> members = new Vector<>();
}
