/*
 * One quote row whose public fields are filled from either the name reply or the price reply;
 * because it is Serializable, rows can travel in an Intent or a Bundle.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 报价行（15034 名称 / 15036 行情）</p>
 */
public class Quote implements Serializable {
    public String code;
    public String name;
    public int sellFlag;
    public float buyPrice;
    /**
     * 最新价
     */
    public float price;
    public float sellPrice;
    public float open;
    public float high;
    public float low;
    /**
     * 昨收
     */
    public float prevClose;
    public float change;
    public float changeRate;
    /**
     * volume, turnover and outerVolume are float, so large totals keep only about seven
     * significant digits.
     */
    public float volume;
    /**
     * 成交额
     */
    public float turnover;
    /**
     * The int fields from here down stay 0 until something fills them.
     */
    public int time;
    public int upDown;
    public int minuteChange;
    public int trend;
    public int openInterest;
    public float outerVolume;
    public float settlePrice;
    /**
     * 价格小数位数
     */
    public int decimals;
}
