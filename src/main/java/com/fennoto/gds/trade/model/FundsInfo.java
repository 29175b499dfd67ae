package com.fennoto.gds.trade.model;

/**
 * 资金信息（每个币种一条）
 *
 * Filled from the CB record (HKD) or a CURR record (other currencies). All values are strings.
 */
public class FundsInfo extends BaseResult {

	/** CC */
	public String currency;
	/** ER, rate to HKD */
	public String exchangeRate;
	/** AB */
	public String balance;
	/** HKD: AB-TB+TS+DT+DTM; other currencies: T1-TB+TS */
	public String availableCash;
	/** AB+DT+DTM */
	public String cashBalance;
	/** PP; other currencies: availableCash-COH */
	public String purchasingPower;
	/** COH (cash on hold) */
	public String cashOnHand;
	/** Market value of the holdings, converted */
	public String holdingValue;
	/** MV (mortgage value), or "N/A" */
	public String marketValue;
	/** ME (mortgage limit), or "N/A" for other currencies */
	public String marginValue;
	/** CL (credit limit), or "N/A" */
	public String creditLimit;
	/** Name of the CB record */
	public String accountName;

}
