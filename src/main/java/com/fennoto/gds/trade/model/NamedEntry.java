/*
 * Key and value strings added on top of the inherited code and message.
 */
package com.fennoto.gds.trade.model;

/**
 * 带名称的实体
 *
 */
public class NamedEntry extends BaseResult {

	public String key;
    public String value;

}
