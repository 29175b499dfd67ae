package com.fennoto.common.market.model;

/**
 * <p>Description: 快讯类</p>
 */
public class NewsItem extends BaseInfo {
    /**
     * The id is a string, and extra can hold any object.
     */
    public String id;
    public String headline;
    public int level;
    public int kind;
    public int time;
    public Object extra;
}
