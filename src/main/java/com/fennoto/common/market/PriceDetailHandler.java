/*
 * Runs when a price-detail request reports back. A finished DetailResult with status 1 is moved
 * out of quoteRequester.pendingData and handed to KLineActivity with the stock ids, title and
 * precision, after which auto refresh stops and the progress dialog closes. Any other outcome
 * closes the progress dialog, warns about a closed connection once elapsed reaches 30000, and
 * drops the request handler.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class PriceDetailHandler extends Handler {
    final PriceDetail priceDetail;

    PriceDetailHandler(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (priceDetail.quoteRequester.pendingData != null
                && priceDetail.quoteRequester.pendingData.status == 1) {
            // processing marks the pending data as being consumed; the else branch below only
            // clears stale data while it is false.
            MarketConfig.processing = true;
            if (priceDetail.quoteRequester.pendingData instanceof DetailResult) {
                priceDetail.detailRequest = (DetailResult) priceDetail.quoteRequester.pendingData;
                // Clearing pendingData keeps a later message from opening the chart twice.
                priceDetail.quoteRequester.pendingData = null;
                MarketConfig.processing = false;
                Intent intent = new Intent();
                intent.setClass(priceDetail, KLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("ids", priceDetail.stockIds);
                bundle.putString("title", priceDetail.titleText);
                bundle.putSerializable("kline", priceDetail.detailRequest);
                bundle.putInt("accuracy", priceDetail.precision);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                priceDetail.startActivity(intent);
                priceDetail.autoRefreshing = false;
                priceDetail.requestHandler = null;
                priceDetail.progressDialog.dismiss();
            }
        } else {
            priceDetail.progressDialog.dismiss();
            if (priceDetail.quoteRequester.elapsed >= 30000) {
                new AlertDialog.Builder(priceDetail)
                        .setTitle(
                                MarketConfig.getResourceId(priceDetail.resources, "net_close",
                                        "string")).setPositiveButton(
                        MarketConfig.getResourceId(priceDetail.resources, "dialog_ok",
                                "string"), new LoginPromptListener(this)).create().show();
            }
            // Status-1 data left over while nothing is processing it is discarded, so the next
            // message starts clean.
            if (!MarketConfig.processing && priceDetail.quoteRequester.pendingData != null
                    && priceDetail.quoteRequester.pendingData.status == 1) {
                priceDetail.quoteRequester.pendingData = null;
            }
            priceDetail.requestHandler = null;
        }
    }
}
