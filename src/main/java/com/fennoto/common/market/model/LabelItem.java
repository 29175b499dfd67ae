package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * <p>Description: 标签</p>
 */
public class LabelItem implements Serializable {
    public int port;
    public int realTime;
    public String name;
    public String ip;

    /**
     * Only the name is printed, and a null name makes this method return null.
     */
    @Override
    public String toString() {
        return name;
    }
}
