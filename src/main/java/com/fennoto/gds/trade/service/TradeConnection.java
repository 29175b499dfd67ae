/*
 * Lazily created singleton shared by the whole process; it has no fields.
 */
package com.fennoto.gds.trade.service;

/**
 * Connection shared by the trade service instances (TradeDataService.conn). The socket itself is
 * opened by the service implementation, so this holds no state.
 */
public class TradeConnection {

	private static TradeConnection instance;

	private TradeConnection() {
	}

	/**
	 * synchronized so that two threads calling at once cannot both see null and create two
	 * instances.
	 */
	public static synchronized TradeConnection getInstance() {
		if (instance == null) {
			instance = new TradeConnection();
		}
		return instance;
	}
}
