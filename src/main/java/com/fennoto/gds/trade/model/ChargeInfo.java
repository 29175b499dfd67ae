package com.fennoto.gds.trade.model;

/**
 * 下单预检查结果（费用）
 *
 * Filled from the PRECHECKRESPONSE record of reply 31025; code is "1" when the check ran.
 */
public class ChargeInfo extends BaseResult {

	/**
	 * Leading digits of EC; "" means the order passed, otherwise an error number for ErrorMessages.
	 */
	public String errorCode;
	/** OF */
	public String orderFee;
	/** CC */
	public String commission;
	/** LEVY */
	public String levy;
	/** STAMP */
	public String stamp;
	/** CCASS */
	public String ccass;
	/** TF */
	public String tradingFee;

}
