/*
 * Drives the order screen through a two-step lookup: a StockDetail result for the entered stock,
 * then a NewsItem quote for the same code. A missing or failed result closes the progress dialog
 * and may offer a return to login. The StockDetail step resets the inputs, stores the instrument
 * in host.stockInfo and fills the default price, quantity, total, maximum volume and reference bid
 * and ask. It then sends a NewsItem request on a new thread with queryHandlerRef as handler. The
 * NewsItem step stores the depth data, switches the service to quoteHandler, subscribes to the
 * code and only then dismisses the progress dialog.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockDetail;

class QuoteUpdateHandler extends Handler {

    final BuyOrSaleActivity host;

    QuoteUpdateHandler(BuyOrSaleActivity host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // 行情轮询数据返回
        if(host.marketService.pendingData == null || host.marketService.pendingData.status != 1) {
            // A missing or failed result ends the wait; only after 30 seconds of elapsed time is
            // the network treated as lost.
            host.progressDialog.dismiss();
            // 30 * 1000 is 30000, so elapsed 12000 returns quietly while 31000 goes on to the
            // relogin dialog, whose OK runs LoginRedirectListener.
            if(host.marketService.elapsed < 30 * 1000) return;
            //网络异常，显示重新登录
            new AlertDialog.Builder(host).setTitle(MarketConfig.getResourceId(host.resources, "net_close", "string")).setPositiveButton(MarketConfig.getResourceId(host.resources, "dialog_ok", "string"), new LoginRedirectListener(this)).create().show();
            return;

        }

        if(host.marketService.pendingData instanceof StockDetail) {  // 数据类型为股票详情
            // Fields are cleared before the new stock fills them; in UPDATE mode price and
            // quantity survive, so the amended order keeps its values.
            host.stockCodeEditText.setText("");
            if(!"UPDATE".equals(host.orderMode)) {
                host.stockPriceEditText.setText("");
                host.stockNumberEditText.setText("");
            }
            host.stockNameTextView.setText("- -");
            host.totalTextView.setText("- -");
            host.priceButton.setText("...");
            host.resetQuoteViews();

            host.stockInfo = (StockDetail) host.marketService.pendingData;
            // feeFlag is true only when stockInfo.close is exactly 87, and it is passed to every
            // CalcBuyOrder_Fee call below.
            host.feeFlag = host.stockInfo.close == 87;  // 根据close字段确定收费标准
            host.stockCode = host.stockInfo.code;
            float showPrice = 0f;
            // Buy shows the last field and sale the low field; if that is not positive (zero or
            // NaN), lastPrice is used.
            if(host.BUY_TYPE.equals(host.orderMode)) showPrice = host.stockInfo.last;
            else showPrice = host.stockInfo.low;
            if(!(showPrice > 0)) showPrice = host.stockInfo.lastPrice;
            // A code containing E, N, B or A anywhere loses its first character, so "E00700"
            // becomes "00700"; stockInfo.code keeps the original.
            if(host.stockCode.indexOf("E") != -1 || host.stockCode.indexOf("N") != -1 || host.stockCode.indexOf("B") != -1 || host.stockCode.indexOf("A") != -1)
                host.stockCode = host.stockCode.substring(1);
            host.stockCodeEditText.setText(host.stockCode);

            if(showPrice > 0) {
                // For a price type that isNoneTradeType accepts, the price field and button stay
                // as cleared.
                if(host.isNoneTradeType(host.priceTypeSpinner.getSelectedItemPosition())) {  // 限价市价

                } else {  // 标准市价
                    String stdZHValue = "";
                    // Digits follow the prefix of the unstripped stockInfo.code: E uses
                    // stockInfo.open; N uses 2 at or above 1 and 4 below, so 0.5 gets 4; B or A
                    // use 3; any other prefix leaves the text empty.
                    if(host.stockInfo.code.startsWith("E")) {
                        stdZHValue = NumberUtils.formatDecimal(showPrice, host.stockInfo.open);
                    } else if(host.stockInfo.code.startsWith("N")) {
                        if(showPrice >= 1) stdZHValue = NumberUtils.formatDecimal(showPrice, 2);
                        else stdZHValue = NumberUtils.formatDecimal(showPrice, 4);
                    } else if(host.stockInfo.code.startsWith("B") || host.stockInfo.code.startsWith("A")) {
                        stdZHValue = NumberUtils.formatDecimal(showPrice, 3);
                    }
                    if(!"UPDATE".equals(host.orderMode)) host.stockPriceEditText.setText(stdZHValue);
                    host.updatePriceButtonText(true, showPrice);
                    // lastPrice is parsed back from the formatted text, so the totals below use
                    // the displayed precision rather than the raw showPrice.
                    host.lastPrice = NumberUtils.parseDoubleOr(stdZHValue, 0.0);
                }
            } else {
                // A non-positive price zeroes lastPrice, so the products built from lastPrice
                // below are 0.
                host.lastPrice = 0;
            }

            // Default quantity when not amending is 1 for USA and 100 for CNY, SZB and SHB;
            // otherwise it is stockInfo.volume formatted with MarketConfig.volumeDecimals.
            if(!"UPDATE".equals(host.orderMode)) {
                if(host.marketCode.equals("USA")) host.stockNumberEditText.setText("1");
                else if(host.marketCode.equals("CNY") || host.marketCode.equals("SZB") || host.marketCode.equals("SHB"))
                    host.stockNumberEditText.setText("100");
                else host.stockNumberEditText.setText(NumberUtils.formatVolume(host.stockInfo.volume, MarketConfig.volumeDecimals, false));
            }
            host.stockNameTextView.setText(host.stockInfo.name);

            host.updateTotalAndDiff();

            if(!host.isNoneTradeType(host.priceTypeSpinner.getSelectedItemPosition())) {  // 非限价市价
                // Maximum volume is computed from the stripped stockCode and showPrice, not from
                // the rounded lastPrice.
                host.maxTextView.setText(host.calcMaxVolume(host.stockCode, showPrice, 1, true));
                // 如果修改委托，则委托方向为上次委托的方向
                if(host.orderInfo != null && host.UPDATE.equals(host.orderMode)) {
                    // Amending maps orderInfo.side through BUY_CODE and SALE_CODE to BUY_TYPE or
                    // SALE_TYPE; any other side value is used unchanged and totals as a sale.
                    String side = "";
                    if(host.BUY_CODE.equals(host.orderInfo.side)) side = host.BUY_TYPE;
                    else if(host.SALE_CODE.equals(host.orderInfo.side)) side = host.SALE_TYPE;
                    else side = host.orderInfo.side;

                    String buyPrice = host.stockPriceEditText.getText().toString().replaceAll(",", "").trim();
                    String buyNumber = host.stockNumberEditText.getText().toString().replaceAll(",", "").trim();
                    // The total comes from the price and quantity fields. For HKG at 10 and 200, a
                    // buy gives 2000 plus the fee on 2000 and a sale gives 2000 minus it. The
                    // other listed markets give 2000, and unlisted markets give 0.
                    double v1 = NumberUtils.parseDoubleOr(buyPrice, 0.0);
                    double v2 = NumberUtils.parseDoubleOr(buyNumber, 0.0);
                    if(side.equals(host.BUY_TYPE)) {
                        double totalValue = 0;
                        if("HKG".equals(host.marketCode)) {  // 买：最新价 + 手续费
                            totalValue = v1 * v2 + host.tradeService.CalcBuyOrder_Fee(null, v2 * v1, host.feeFlag);
                        } else if("CNY".equals(host.marketCode) || "USA".equals(host.marketCode) || "SZB".equals(host.marketCode) || "SHB".equals(host.marketCode)) {  // 美股、自选上交所、自选深交所
                            totalValue = v1 * v2;
                        }
                        host.totalTextView.setText(NumberUtils.formatDecimal(totalValue, 2));
                    } else {
                        double totalValue = 0;
                        if("HKG".equals(host.marketCode)) {  // 卖：最新价 - 手续费
                            totalValue = v1 * v2 - host.tradeService.CalcBuyOrder_Fee(null, v2 * v1, host.feeFlag);
                        } else if("CNY".equals(host.marketCode) || "USA".equals(host.marketCode) || "SZB".equals(host.marketCode) || "SHB".equals(host.marketCode)) {  // 中国股市：最新价
                            totalValue = v1 * v2;
                        }
                        host.totalTextView.setText(NumberUtils.formatDecimal(totalValue, 2));
                    }
                } else if(host.orderMode.equals(host.BUY_TYPE)) {
                    // New orders use lastPrice instead of the price field: HKG multiplies it by
                    // stockInfo.volume and adds the fee, while the other listed markets multiply
                    // it by the quantity field read as a base-10 int.
                    double total = 0;
                    if("HKG".equals(host.marketCode)) {  // 买：最新价 + 手续费
                        total = host.lastPrice * host.stockInfo.volume + host.tradeService.CalcBuyOrder_Fee(null, host.lastPrice * host.stockInfo.volume, host.feeFlag);
                    } else if("CNY".equals(host.marketCode) || "USA".equals(host.marketCode) || "SZB".equals(host.marketCode) || "SHB".equals(host.marketCode)) {  // 美股、自选上交所、自选深交所
                        total = host.lastPrice * NumberUtils.parseIntOr(host.stockNumberEditText.getText().toString(), 0, 10);
                    }
                    host.totalTextView.setText(NumberUtils.formatDecimal(total, 2));
                } else {
                    // A sale mirrors the buy total, subtracting the HKG fee instead of adding it.
                    double total = 0;
                    if("HKG".equals(host.marketCode)) {  // 卖：最新价 - 手续费
                        total = host.lastPrice * host.stockInfo.volume - host.tradeService.CalcBuyOrder_Fee(null, host.lastPrice * host.stockInfo.volume, host.feeFlag);
                    } else if("CNY".equals(host.marketCode) || "USA".equals(host.marketCode) || "SZB".equals(host.marketCode) || "SHB".equals(host.marketCode)) {  // 中国股市：最新价
                        total = host.lastPrice * NumberUtils.parseIntOr(host.stockNumberEditText.getText().toString(), 0, 10);
                    }
                    host.totalTextView.setText(NumberUtils.formatDecimal(total, 2));
                }
                // A null or blank lastOrderNo becomes "0"; any other value is kept.
                host.lastOrderNo = host.lastOrderNo == null || "".equals(host.lastOrderNo.trim()) ? "0" : host.lastOrderNo;
            }
            // Reference labels use stockInfo.open digits unless the market forces 4 (USA) or 3
            // (CNY, SZB, SHB), so a USA stock with open 2 still shows four places.
            int decimal = host.stockInfo.open;
            if(host.marketCode.equals("USA")) decimal = 4;
            else if(host.marketCode.equals("CNY") || "SZB".equals(host.marketCode) || "SHB".equals(host.marketCode)) decimal = 3;
            host.saleFirstTextView.setText(Html.fromHtml("<font color=\"" + host.upColor + "\">" + NumberUtils.formatDecimal(host.stockInfo.last, decimal) + "</font>"));
            host.buyFirstTextView.setText(Html.fromHtml("<font color=\"" + host.downColor + "\">" + NumberUtils.formatDecimal(host.stockInfo.low, decimal) + "</font>"));

            // A fresh NewsItem with kind 0 and status 0 requests the quote for the unstripped
            // code.
            host.quote = new NewsItem();
            host.quote.code = host.stockInfo.code;
            host.quote.kind = 0;
            host.quote.status = 0;
            // Handler and activity are assigned before start(), which makes them visible to the
            // service thread once it runs.
            host.marketService.setHandler(host.queryHandlerRef);
            host.marketService.activity = host;
            host.marketService.requestQuote(host.quote);
            new Thread(host.marketService).start();

        } else if(host.marketService.pendingData instanceof NewsItem) {  // 数据类型为Quote
            host.quote = ((NewsItem) host.marketService.pendingData);

            // 行情价格处理
            if(host.quote.data instanceof ChartConfig) {  // 盘口数据
                // Only ChartConfig data updates depthQuote and the price options; other data
                // leaves them as they were.
                host.depthQuote = (ChartConfig)host.quote.data;
                host.refreshPriceOptions();
            }

            host.marketService.activity = host;
            // The service is switched to quoteHandler before it subscribes to the code with
            // arguments 1 and 3.
            host.marketService.setHandler(host.quoteHandler);
            host.marketService.subscribe(host.quote.code, 1, 3);
            // The progress dialog is dismissed only after this step, so it stays up across the
            // whole lookup.
            host.progressDialog.dismiss();
        }

    }
}
