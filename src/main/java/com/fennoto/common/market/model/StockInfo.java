package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 行情详情</p>
 */
public class StockInfo extends BaseInfo {
    /**
     * The page size defaults to 10, and the points start as an empty vector.
     */
    public String code;
    public int startIndex;
    public int endIndex;
    public int[] sessionTimes;
    public int type;
    public int period;
    public float previousClose;
    public int endTime;
    public int currentTime;
    public int pageSize = 10;
    public Vector<PriceRange> points = new Vector<>();
}
