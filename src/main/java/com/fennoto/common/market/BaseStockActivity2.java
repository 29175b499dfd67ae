package com.fennoto.common.market;

/**
 * Base of the stock screens (detail lists, sections, rank filter, login, service, parameters):
 * a BaseActivity with its activity stack, network status and exit handling.
 */
public class BaseStockActivity2 extends BaseActivity {
}
