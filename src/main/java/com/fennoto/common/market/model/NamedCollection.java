/*
 * Holds a title and two raw ArrayLists, with getters only. The fields are package-private, so only
 * code in the same package can set them, and each getter returns null until that happens.
 */
package com.fennoto.common.market.model;

import java.util.ArrayList;

/**
 * <p>Description: 命名集</p>
 */
public class NamedCollection {
    String title;
    ArrayList points;
    ArrayList lines;

    public String getTitle() {
        return title;
    }

    public ArrayList getPoints() {
        return points;
    }

    public ArrayList getLines() {
        return lines;
    }
}
