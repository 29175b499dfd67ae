/*
 * Holds one touch position as x and y floats for the TrendView2 that owns it.
 */
package com.fennoto.common.market;

class TouchPoint {
    float touchX;
    float touchY;

    TouchPoint(TrendView2 owner) {
        this.owner = owner;
    }

    final TrendView2 owner;
}
