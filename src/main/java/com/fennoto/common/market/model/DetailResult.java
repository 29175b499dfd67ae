package com.fennoto.common.market.model;

import java.io.Serializable;
import java.util.Vector;

/**
 * <p>Description: 详情结果</p>
 */
@SuppressWarnings("unused")
public class DetailResult extends BaseInfo {
    /**
     * The page size defaults to 10, and the bars hold PriceQuote values.
     */
    public String title;
    public int page;
    public int total;
    public int pageSize = 10;
    public Vector<PriceQuote> bars = new Vector<>();
}
