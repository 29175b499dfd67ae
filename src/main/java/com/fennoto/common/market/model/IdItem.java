/*
 * A serializable wrapper around one int id, used as the element type of ItemList.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 标识</p>
 */
public class IdItem implements Serializable {
    public int id;
}
