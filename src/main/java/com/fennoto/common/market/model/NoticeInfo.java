/*
 * A reply model for a notice, with id, kind, title and body.
 */
package com.fennoto.common.market.model;

/**
 * <p>Description: 通知</p>
 */
public class NoticeInfo extends BaseInfo {
    public int id;
    public int kind;
    public String title;
    public String body;
}
