package com.fennoto.gds.trade.model;

/**
 * 详细的实体
 *
 */
public class DetailedEntry extends BaseResult {

	/**
	 * All fields are kept as strings, price included.
	 */
	public String title;
    public String name;
    public String time;
    public String price;

    /** CM row: DT, TD, VD, AT (signed) */
    public String tradeDate;
    public String settleDate;
    public String valueDate;
    public String amount;
 
}
