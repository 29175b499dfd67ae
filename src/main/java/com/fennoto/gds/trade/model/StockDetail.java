/*
 * Plain result adding seven string fields, from type and symbol to currency and status, with no
 * logic.
 */
package com.fennoto.gds.trade.model;

public class StockDetail extends BaseResult {
 
	public String type;
	
	public String exchange;

    public String symbol;
     
    public String name;
   
    public String market;
    
    public String currency;
    
    public String status;

}
