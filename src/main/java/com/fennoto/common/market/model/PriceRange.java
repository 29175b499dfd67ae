package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 价格范围</p>
 */
public class PriceRange implements Serializable {
    /**
     * Holds one price level with its high, low, open and volume.
     */
    public int level;
    public int count;
    public float high;
    public float low;
    public float open;
    public int volume;
}
