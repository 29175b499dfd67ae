/*
 * A serializable symbol record with name, kind, market, float prices, rankValue, sellFlag and
 * decimals. CodeList holds these.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 基本信息</p>
 */
public class SymbolInfo implements Serializable {
    public String symbol;
    public String name;
    public int kind;
    public int market;
    public float open;
    public float prevClose;
    public float lastPrice;
    public float rankValue;
    public int sellFlag;
    public int decimals;
}
