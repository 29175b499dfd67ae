/*
 * A reply model holding rank, kind and level as ints, with title, subtitle and remark strings.
 */
package com.fennoto.common.market.model;

/**
 * <p>Description: 可提交项</p>
 */
public class MarketItem extends BaseInfo {
    public int rank;
    public int kind;
    public int level;
    public String title;
    public String subtitle;
    public String remark;
}
