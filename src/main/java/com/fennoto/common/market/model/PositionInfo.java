/*
 * A serializable model with rows, cols and pos as ints and a float reference price.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 仓位</p>
 */
public class PositionInfo extends BaseModel implements Serializable {
    public int rows;
    public int cols;
    public int pos;
    public float referencePrice;
}
