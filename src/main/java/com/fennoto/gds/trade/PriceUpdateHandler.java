/*
 * Applies depth-quote pushes from the activity's market service to the order screen. Each message
 * reads marketService.pendingData, and only a NewsItem whose data is a ChartConfig has any effect;
 * everything else is ignored. The book's buy and sell prices are copied into stockInfo, the price
 * field or price button is refreshed by market, and the reference bid and ask labels are redrawn.
 * All of this state lives in BuyOrSaleActivity fields that the handler writes directly.
 */
package com.fennoto.gds.trade;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.model.ChartConfig;
import com.fennoto.common.market.model.NewsItem;

// 行情更新
class PriceUpdateHandler extends Handler {

    final BuyOrSaleActivity activity;

    PriceUpdateHandler(BuyOrSaleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(activity.marketService.pendingData == null) return;

        if(activity.marketService.pendingData instanceof NewsItem) {  // 数据类型为Quote
            activity.quote = (NewsItem)activity.marketService.pendingData;

            // 行情价格处理
            if(activity.quote.data instanceof ChartConfig) {  // 盘口数据
                activity.depthQuote = (ChartConfig)activity.quote.data;
                // The buy price goes to stockInfo.low and the sell price to stockInfo.last; the
                // labels below read these two fields.
                activity.stockInfo.low = activity.depthQuote.buyPrice;
                activity.stockInfo.last = activity.depthQuote.sellPrice;

                String price = activity.stockPriceEditText.getText().toString().replaceAll(",", "").trim();
                // Commas are removed first, so a field showing "1,234.5" is read as 1234.5.
                double dbPrice = NumberUtils.parseDoubleOr(price, 0.0);
                if("HKG".equals(activity.marketCode)) {
                    activity.updatePriceButtonText(true, dbPrice);  // 港股更新价格选项修改之后的按钮文字
                } else {
                    activity.refreshPriceOptions();
                    // The option at sessionIndex is split as label/value(…): for "X/12.5(Y)" the
                    // button shows "X" and the field gets 12.5.
                    String op = activity.priceOptions[activity.sessionIndex].toString();
                    int index1 = op.indexOf("/");
                    // Without a slash the handler returns here, skipping the invalidation and the
                    // bid and ask labels.
                    if(index1 == -1) return;
                    int index2 = op.indexOf("(");
                    String priceOp = op.substring(0, index1);
                    activity.priceButton.setText(priceOp);

                    String priceOpValue = op.substring(index1 + 1, index2);
                    // stockInfo.open is used as the digit count, overridden to 4 for USA and 3 for
                    // CNY, SZB and SHB.
                    int decimal = activity.stockInfo.open;
                    if(activity.marketCode.equals("USA")) decimal = 4;
                    else if(activity.marketCode.equals("CNY") || activity.marketCode.equals("SZB") || activity.marketCode.equals("SHB")) decimal = 3;
                    activity.stockPriceEditText.setText(NumberUtils.formatDecimal(NumberUtils.parseDoubleOr(priceOpValue, 0.0), decimal));
                }
                activity.priceButton.postInvalidate();
                activity.stockPriceEditText.postInvalidate();

                // 参考买一卖一价
                activity.saleFirstTextView.setText(Html.fromHtml("<font color=\"" + activity.upColor + "\">" + NumberUtils.formatDecimal(activity.stockInfo.last, activity.stockInfo.open) + "</font>"));
                // Both reference labels use stockInfo.open digits, without the per-market override
                // applied to the price field above.
                activity.buyFirstTextView.setText(Html.fromHtml("<font color=\"" + activity.downColor + "\">" + NumberUtils.formatDecimal(activity.stockInfo.low, activity.stockInfo.open) + "</font>"));

                System.out.println("stockInfo.buyPrice:    " + activity.stockInfo.low + "    stockInfo.sellPrice:    " + activity.stockInfo.last);
            }
        }

    }

}
