package com.fennoto.common.market.model;

/**
 * <p>Description: 快讯类</p>
 */
public class NewsItem extends BaseInfo {
    /**
     * The code is a string, and data can hold any object.
     */
    public String code;
    public String message;
    public int kind;
    public int time;
    public Object data;
    public int market;
    public int startIndex;
}
