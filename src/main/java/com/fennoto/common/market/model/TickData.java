/*
 * A serializable tick with time, seq, bid, ask and last prices, direction, askSize, amount and id.
 * OrderRecord keeps these as its fills.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 报价</p>
 */
public class TickData implements Serializable {
    public int time;
    public int seq;
    public float bid;
    public float ask;
    public float last;
    public int direction;
    public int askSize;
    public float amount;
    public int id;
}
