package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 标签</p>
 */
public class LabelItem implements Serializable {
    public int width;
    public int height;
    public String text;
    public String color;

    /**
     * Only the text is printed, and a null text makes this method return null.
     */
    @Override
    public String toString() {
        return text;
    }
}
