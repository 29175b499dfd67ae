/*
 * A serializable pair of an int id and a name, the element type of CountedList.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 名称-值</p>
 */
public class NameValue implements Serializable {
    public int id;
    public String name;
}
