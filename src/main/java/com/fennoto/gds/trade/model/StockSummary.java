package com.fennoto.gds.trade.model;

/**
 * 股票概要信息实体
 *
 */
public class StockSummary extends BaseResult {
	
	/**
	 * Same fields as StockDetail; all values are strings.
	 */
	public String type;
	
	public String exchange;

    public String symbol;
     
    public String name;
   
    public String market;
    
    public String currency;
    
    public String status;

    /** SM row: DT, TD, VD, SC (without market prefix), QT */
    public String tradeDate;

    public String settleDate;

    public String valueDate;

    public String stockCode;

    public String stockName;

    public String quantity;

}
