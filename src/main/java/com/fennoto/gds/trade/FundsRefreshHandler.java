/*
 * Finishes a funds load on the handler's thread after FundsLoadThread sends message 0. It rebuilds
 * the account spinner, turns each holding in stockData into a row of text cells, hands the rows to
 * dataTable and closes the progress dialog. It then shows a message code for the first failure it
 * finds, holdings reply first and funds reply second, or redraws tableAdapter when both succeeded.
 * Other message codes are ignored.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.labels.ResourceLabels;
import com.fennoto.gds.trade.model.StockInfo;

class FundsRefreshHandler extends Handler {
    final FundsActivity activity;

    FundsRefreshHandler(FundsActivity fundsactivity) {
        super();
        this.activity = fundsactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what)
        {
            default:
                break;
            case 0:
                this.activity.buildAccountSpinner();
                CharSequence[][] data = (CharSequence[][])null;
                try {
                    // Rows are built only for a code "1" reply with at least one item; otherwise
                    // the table receives null.
                    if(this.activity.stockData==null || !"1".equals(this.activity.stockData.code) || this.activity.stockData.getItems().size()<=0 )
                    {
                        data = (CharSequence[][])null;
                    } else {
                        int count = this.activity.stockData.getItems().size();
                        // Row width comes from titles.length, but columns 0 to 14 are written, so
                        // titles needs at least 15 entries.
                        data = new CharSequence[count][this.activity.titles.length];
                        for (int i = 0; i < count; i++) {
                            StockInfo stockinfo = (StockInfo)this.activity.stockData.items.get(i);
                            String s1;
                            // A missing or empty name falls back to the stock code.
                            if(stockinfo.stockName!=null && !stockinfo.stockName.equals(""))
                                s1 = stockinfo.stockName;
                            else
                                s1 = stockinfo.code;
                            data[i][0] = s1;
                            // Price, average price, market value and profit or loss use 3
                            // decimals, with 0.0 for unparsable text.
                            data[i][1] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stockinfo.price, 0.0D), 3);
                            String s2;
                            // A null exchange throws here, and the catch below keeps the rows
                            // filled so far.
                            if(!stockinfo.exchange.equals("SZB") && !stockinfo.exchange.equals("SHB"))
                            {
                                s2 = NumberUtils.formatNumericString(stockinfo.availableQty, MarketConfig.numberFormat, true);
                            } else {
                                // B shares: the available quantity is derived from the individual quantity fields
                                double d = ((NumberUtils.parseDoubleOr(stockinfo.qty, 0.0) + NumberUtils.parseDoubleOr(stockinfo.qtyT2, 0.0)) - NumberUtils.parseDoubleOr(stockinfo.qtyT1, 0.0)) - NumberUtils.parseDoubleOr(stockinfo.frozenQty, 0.0);
                                // Worked example: holding 1000 + buying 200 - selling 300 - frozen
                                // 100 = 800, then - sell frozen 50 + buy received 0 = 750.
                                // An empty or non-numeric field counts as 0.
                                d = (d - NumberUtils.parseDoubleOr(stockinfo.holdQty, 0.0)) + NumberUtils.parseDoubleOr(stockinfo.dtQty, 0.0);
                                // This quantity is a computed double, so it goes through
                                // formatVolume instead of formatNumericString.
                                s2 = NumberUtils.formatVolume(d, MarketConfig.numberFormat, true);
                            }
                            data[i][2] = s2;
                            data[i][3] = NumberUtils.formatNumericString(stockinfo.qty, MarketConfig.numberFormat, true);
                            data[i][4] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stockinfo.avgPrice, 0.0D), 3);
                            data[i][5] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stockinfo.marketValue, 0.0D), 3);
                            data[i][6] = NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(stockinfo.profitLoss, 0.0D), 3);
                            data[i][7] = NumberUtils.formatNumericString(stockinfo.totalQty, MarketConfig.numberFormat, true);
                            data[i][8] = NumberUtils.formatNumericString(stockinfo.frozenQty, MarketConfig.numberFormat, true);
                            data[i][9] = NumberUtils.formatNumericString(stockinfo.qtyT1, MarketConfig.numberFormat, true);
                            data[i][10] = NumberUtils.formatNumericString(stockinfo.qtyT2, MarketConfig.numberFormat, true);
                            data[i][11] = NumberUtils.formatNumericString(stockinfo.qty, MarketConfig.numberFormat, true);
                            data[i][12] = NumberUtils.formatNumericString(stockinfo.unsettledQty, MarketConfig.numberFormat, true);
                            // The exchange code is shown as its market label, with the code itself
                            // as fallback.
                            data[i][13] = ResourceLabels.getMarketLabel(this.activity.resources, stockinfo.exchange, stockinfo.exchange);
                            data[i][14] = stockinfo.code;
                        }
                    }

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                this.activity.dataTable.setCellValues(data);
                this.activity.dataTable.initUI2(false);
                if(this.activity.progressDialog != null)
                    this.activity.progressDialog.dismiss();
                // Checks run in order: a null holdings reply gives "-32", and a holdings code
                // other than "1" is shown as is; the funds reply then gets the same two checks. A
                // null code passes its check, and with holdings code "1" and a null funds reply
                // the message is "-32". Only when every check passes is the table redrawn.
                if(this.activity.stockData == null)
                {
                    TradeMessages.showMessage(this.activity, "-32");
                } else
                    if(this.activity.stockData.code != null && !"1".equals(this.activity.stockData.code))
                    {
                        TradeMessages.showMessage(this.activity, this.activity.stockData.code);
                    } else
                        if(this.activity.stockList == null)
                        {
                            TradeMessages.showMessage(this.activity, "-32");
                        } else
                            if(this.activity.stockList.code != null && !"1".equals(this.activity.stockList.code))
                            {
                                TradeMessages.showMessage(this.activity, this.activity.stockList.code);
                            } else
                            {
                                this.activity.tableAdapter.postInvalidate();
                            }
                break;
        }
    }
}
