/*
 * Loads the funds screen's data in the background. It fetches the funds summary and the holdings
 * for the session account into activity fields, reprocesses holdings that the service reported
 * with code "1", and writes a converted holding value into every session currency entry. It then
 * sends message 0 to handler2, whose handler reads those fields.
 */
package com.fennoto.gds.trade;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.rsaservice.RSADataServiceImpl;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

class FundsLoadThread extends Thread {
    final FundsActivity activity;

    FundsLoadThread(FundsActivity fundsactivity) {
        super();
        this.activity = fundsactivity;
    }

    public void run() {
        this.activity.tradeService = TradeDataService.getInstance(0);
        this.activity.stockList = this.activity.tradeService.getFundsInfo(TradeSession.accountId, this.activity.loadState);
        this.activity.stockData = this.activity.tradeService.getStockInfo(TradeSession.accountId, this.activity.loadState);
        // The cast requires the index 0 service to be an RSADataServiceImpl; otherwise a
        // ClassCastException ends the thread before the handler is notified.
        if(this.activity.stockData!=null && "1".equals(this.activity.stockData.code))
            this.activity.stockData = ((RSADataServiceImpl)this.activity.tradeService).getTradeStockInfo(this.activity.stockData);
        // convert the holding value into each currency of the session
        if(this.activity.stockList != null)
        {
            for(int i = 0; i < TradeSession.currencyFunds.size(); i++)
            {
                FundsInfo fundsinfo = TradeSession.currencyFunds.get(i);
                // The holding value is divided by each entry's rate, e.g. 1000 at rate 7.8 gives
                // about 128.21; a rate of 0 gives Infinity, or NaN when the value is also 0.
                double d = NumberUtils.parseDoubleOr(this.activity.stockList.holdingValue, 0.0D) / NumberUtils.parseDoubleOr(TradeSession.currencyFunds.get(i).exchangeRate, 0.0D);
                fundsinfo.holdingValue = String.valueOf(d);
            }
        }

        // Sent even when a fetch returned null; the handler reports those cases.
        this.activity.handler2.sendEmptyMessage(0);
    }
}
