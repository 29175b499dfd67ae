/*
 * Serializable holder of three strings, title, id and url, with no behavior.
 */
package com.fennoto.gds.trade.model;

import java.io.Serializable;

/**
 * 三联实体（序列化）
 *
 */
public class SerializableTriple implements Serializable {
	
	
	public String title;
    public String id;
    public String url;
    
   
}
