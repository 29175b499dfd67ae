/*
 * One execution of an order, all strings from the record except cancelVolume, a double that stays
 * 0.0 since the record carries no such value.
 */
package com.fennoto.gds.trade.model;

/**
 * 委托的成交明细
 *
 * Filled from an LDI record (reply 31416).
 */
public class TradeDetailItem extends BaseResult {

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
	public String stockName;
	/** OS */
	public String tradeSide;
	/** OP */
	public String price;
	/** QSP */
	public String tradePrice;
	/** OQ */
	public String orderQty;
	/** FQ */
	public String filledQty;
	/** OSQ */
	public String outstandingQty;
	/** OSS */
	public String status;
	/** HT */
	public String holdType;
	/** Not sent in LDI */
	public double cancelVolume;
	/**
	 * contractNo and remark have no record tag and stay null until they are assigned.
	 */
	public String contractNo;
	public String remark;

}
