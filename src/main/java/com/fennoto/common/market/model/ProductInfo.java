package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 产品</p>
 */
public class ProductInfo extends BaseInfo {
    /**
     * The items start as an empty vector and hold ContactInfo values.
     */
    public int id;
    public int kind;
    public int tick;
    public int lot;
    public int level;
    public int minQty;
    public int maxQty;
    public Vector<ContactInfo> items = new Vector<>();
}
