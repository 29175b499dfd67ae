/*
 * Public-field carrier for quote values shared by stock and index replies; because it is
 * Serializable, it can be passed as an Intent extra or a Bundle value.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 行情基础数据（报价 15007/15064 与指数 15008 共有部分）</p>
 */
public class BaseModel implements Serializable {
    public int currentDate;
    public int previousDate;
    public String code;
    public String name;
    public int marketState;
    /**
     * 昨收
     */
    public float closePrice;
    /**
     * Prices are float, about seven significant digits, so a value such as 12345.678 is held only
     * approximately.
     */
    public float buyPrice;
    public float sellPrice;
    /**
     * 最新价
     */
    public float lastPrice;
    public float averagePrice;
    public float highPrice;
    public float lowPrice;
    public float openPrice;
    /**
     * 成交量、成交额
     */
    public float volume;
    public float amount;
    /**
     * 量比
     */
    public float baseValue;
    /**
     * 价格小数位数
     */
    public int decimalPlaces;
}
