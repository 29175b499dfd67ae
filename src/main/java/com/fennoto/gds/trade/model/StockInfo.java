/*
 * One holding whose quantities arrive as text from the record; the derived ones follow the sums
 * noted on each field, so with QTY 1000, QTY_T_1 200, QTY_T_2 0 and QOH 300, totalQty is 1200 and
 * availableQty is 900.
 */
package com.fennoto.gds.trade.model;

/**
 * 持仓股票信息
 *
 * Filled from an SRI record and completed with the name and price from the quote service.
 */
public class StockInfo extends BaseResult {

	/** SC without its market prefix, zero-padded */
	public String code;
	/** EX: HKG, USA, CNY, SZB, SHB */
	public String exchange;
	/** CCY */
	public String currency;
	public String stockName;
	/** AP */
	public String avgPrice;
	/** PC, or the last quote for HKD */
	public String price;
	/** QTY */
	public String qty;
	/** QTY_T_1 */
	public String qtyT1;
	/** QTY_T_2 */
	public String qtyT2;
	/** QTY_T_2 */
	public String unsettledQty;
	/** QOH */
	public String holdQty;
	/** FZQTY */
	public String frozenQty;
	/** DTQTY */
	public String dtQty;
	/** QTY+QTY_T_1+QTY_T_2 */
	public String totalQty;
	/** totalQty-QOH */
	public String availableQty;
	/**
	 * marketValue, profitLoss and profitRate have no record tag and stay null until they are
	 * assigned.
	 */
	public String marketValue;
	public String profitLoss;
	public String profitRate;
	/** Not sent in SRI */
	public String costAmount;

}
