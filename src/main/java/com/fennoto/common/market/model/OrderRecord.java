/*
 * A reply model with side, price, order id and total, plus TickData fills. pageSize defaults to 10
 * and fills starts empty.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 委托记录</p>
 */
public class OrderRecord extends BaseInfo {
    public int side;
    public float price;
    public String orderId;
    public int pageSize = 10;
    public float total;
    public Vector<TickData> fills = new Vector<>();
}
