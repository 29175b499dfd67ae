package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * <p>Description: 行情详情</p>
 */
public class StockInfo extends BaseInfo {
    /**
     * The page size defaults to 10, and the records start as an empty vector.
     */
    public String code;
    public int startIndex;
    public int endIndex;
    public int[] flags;
    public int type;
    public int period;
    public float ratio;
    public int pageSize = 10;
    public Vector<BaseModel> records = new Vector<>();
}
