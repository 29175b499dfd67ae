/*
 * Callbacks for the stages of a connection's life, including errors.
 */
package com.fennoto.gds.trade.rsaservice;

public interface ConnectionCallback {
    public void onConnecting();
    public  void onConnected();
    public  void onDisconnected();
    public  void onReconnecting();
    public  void onError();
}
