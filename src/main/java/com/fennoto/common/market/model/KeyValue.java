/*
 * A serializable pair of an int key and a string value, the element type that SearchResult holds.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 键/值</p>
 */
public class KeyValue implements Serializable {
    public int key;
    public String value;
}
