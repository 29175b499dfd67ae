/*
 * Callback that receives an integer connection status code.
 */
package com.fennoto.common.market.config;

public abstract interface StatusListener {
	public abstract void onStatusChanged(int status);
}
