/*
 * Declares the account, funds, order, position and login operations a trading client calls, as
 * abstract methods that subclasses implement over a connection. getInstance hands out one
 * process-wide implementation, an RSADataServiceImpl, built on its first call. Every subclass
 * receives its index and the connection through this class's constructor.
 */
package com.fennoto.gds.trade.service;

import com.fennoto.gds.trade.model.ArrayListResult;
import com.fennoto.gds.trade.model.EntryListResult;
import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.model.NewsListResult;
import com.fennoto.gds.trade.model.OrderListResult;
import com.fennoto.gds.trade.model.PositionListResult;
import com.fennoto.gds.trade.model.QuoteListResult;
import com.fennoto.gds.trade.model.SerializableTriple;
import com.fennoto.gds.trade.model.ChargeInfo;
import com.fennoto.gds.trade.model.TradeListResult;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.rsaservice.TradePacket;

public abstract class TradeDataService {

    /**
     * Filled from TradeConnection.getInstance in the constructor, so every subclass starts with
     * whatever object that call returns.
     */
    protected TradeConnection conn = null;
    protected int index;
    /**
     * Cached implementation, shared by every caller of getInstance because the field is static.
     */
    public static TradeDataService dataService = null;

    /**
     * Stores the index and fetches the connection before any subclass constructor body runs, so
     * subclasses can use both immediately.
     */
    public TradeDataService(int index)
    {
        this.index = index;
        conn = TradeConnection.getInstance();
    }

    /**
     * The index matters only on the first call. Later calls return the cached object whatever
     * index they pass: getInstance(3) after getInstance(1) still returns the service built with 1.
     */
    public static TradeDataService getInstance(int index)
    {
        if (dataService == null)
        {
            dataService = new RSADataServiceImpl(index);
        }

        return dataService;
    }

    public abstract double CalcBuyOrder_Fee(TradePacket tp, double orderAmount,
            boolean bFastRep);

    public abstract ChargeInfo PreCheckRequest(String accountStr, String tagAccount,
            String tagStock,String szPrice,String szQty,String szSide,String szRemark);

    public abstract SerializableTriple buyMax(String accountStr, String codeStr,
            String price, boolean priceChange, String szType);

    public abstract ArrayListResult getAccountList();

    public abstract NewsListResult getCashList(String accountStr, int nNumber);

    public abstract FundsInfo getFundsInfo(String accountStr, int nNumber);

    public abstract EntryListResult getOrderHistory(String szAccount,String szFrom,String szTo,int nLMTNum);

    public abstract EntryListResult getOrderList(String accountStr, int nNumber);

    public abstract TradeListResult getStockInfo(String accountStr, int retCnt);

    public abstract OrderListResult getStockRecordList(String accountStr, int nNumber);

    public abstract EntryListResult getTodayOsOrder(String accountStr, int nNumber);

    public abstract QuoteListResult getTradeDetailList(String accountStr);

    public abstract PositionListResult getTradeHistory(String szAccount,String szFrom,String szTo,int nLMTNum);

    public abstract EntryListResult getTradeList(String accountStr, int nNumber);

    public abstract String handleOrder(String accountStr, String tradeAccount, String tradePass,
                                       String szOpera,String szRemark,String szOpta,String szOptb,
                                       String szOptc,String szOptd);

    /**
     * Takes the server address and port as strings and reports the outcome through an ErrorResult
     * instead of a return code.
     */
    public abstract ErrorResult login(String username, String password, String ip, String port);

    public abstract void logout();

    public abstract String modPass(String szAccount,String szNewPwd,int type);

    public abstract SerializableTriple sellMax(String accountStr, String codeStr, String price);
}
