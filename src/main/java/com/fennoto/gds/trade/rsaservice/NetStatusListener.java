/*
 * Receives a new integer network status whenever the status changes.
 */
package com.fennoto.gds.trade.rsaservice;

public interface NetStatusListener {
    void onNetStatusChanged(int status);
}
