package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 价格范围</p>
 */
public class PriceRange implements Serializable {
    /**
     * Holds one trend minute: its time, the price in high, the volume in low, the amount and direction.
     */
    public int time;
    public int count;
    public float high;
    public float low;
    public float amount;
    public int volume;
    public int direction;
    public int id;
}
