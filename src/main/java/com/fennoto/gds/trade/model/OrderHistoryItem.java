/*
 * One filled trade, held as strings copied from its record, plus one float quote added afterwards
 * that stays 0 until it is set.
 */
package com.fennoto.gds.trade.model;

/**
 * 成交记录
 *
 * Filled from a THI record (reply 31417), or from a filled LOI push.
 */
public class OrderHistoryItem extends BaseResult {

	/** OID */
	public String orderId;
	/** AID */
	public String accountId;
	/** DT */
	public String date;
	/** TM */
	public String time;
	/** EXC */
	public String exchange;
	/** SC without its market prefix */
	public String stockCode;
	/**
	 * No record tag is given for stockName; it stays null until it is assigned.
	 */
	public String stockName;
	/** OS */
	public String side;
	/** OP */
	public String price;
	/** FQ */
	public String filledQty;
	/** Last price from the quote service */
	public float marketPrice;

}
