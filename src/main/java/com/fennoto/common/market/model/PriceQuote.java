package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 价格行情</p>
 */
public class PriceQuote implements Serializable {
    /**
     * Holds the open, high, low and close prices with the volume and amount.
     */
    public int id;
    public float open;
    public float high;
    public float low;
    public float close;
    public float volume;
    public float amount;
}
