/*
 * A reply model for one stock with code, name, alias, kind and market. volume, open and close are
 * ints, while high, last, low and lastPrice are floats.
 */
package com.fennoto.common.market.model;

/**
 * <p>Description: 股票详情</p>
 */
public class StockDetail extends BaseInfo {
    public String code;
    public int kind;
    public int market;
    public int volume;
    public int open;
    public int close;
    public float high;
    public float last;
    public float low;
    public String name;
    public String alias;
    public int lot;
    public float lastPrice;
    public int quoteFlag;
}
