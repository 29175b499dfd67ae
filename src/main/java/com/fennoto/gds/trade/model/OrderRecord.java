/*
 * One order held as strings from its record: quantities, prices, dates and the side code are kept
 * as text, so callers parse or compare them themselves.
 */
package com.fennoto.gds.trade.model;

/**
 * 委托订单
 *
 * Filled from an LOI record (replies 31415 and pushes).
 */
public class OrderRecord extends BaseResult {

	/** OID */
	public String orderId;
	/** AID */
	public String accountId;
	/** DT, yyyyMMdd */
	public String date;
	/** TM */
	public String time;
	/** EC: HKG, USA, CNY, SZB, SHB */
	public String market;
	/** SC without its market prefix */
	public String stockCode;
	public String stockName;
	/** OT */
	public String tradeType;
	/** OS: "1" buy, "2" sell */
	public String side;
	/** OP */
	public String price;
	/** AV */
	public String avgPrice;
	/** OQ */
	public String volume;
	/** FQ */
	public String filledQty;
	/** OSQ */
	public String outstandingQty;
	/** OSS */
	public String status;
	/** HT */
	public String holdType;
	/** HKE */
	public String hkExchange;
	/**
	 * orderRef and remark carry no record tag and stay null until they are assigned.
	 */
	public String orderRef;
	public String remark;

}
