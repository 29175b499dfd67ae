/*
 * Two constants for the side of a broker queue, buy declared before sell.
 */
package com.fennoto.common.common.component;

/**
 * 经纪商队列的买卖方向
 */
public enum BrokerSide {
	BUY, SELL
}
