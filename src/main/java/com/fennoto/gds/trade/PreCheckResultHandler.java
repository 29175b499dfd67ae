/*
 * Runs when a message arrives after an order request and reads activity.orderResult. A null result
 * shows a centred connection-error toast, "1" is handled as success, and any other value goes to
 * TradeMessages. In every case the progress dialog is dismissed first and the confirm dialog is
 * cancelled.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.TradeSession;

class PreCheckResultHandler extends Handler {
	final BuyOrSaleActivity activity;

	PreCheckResultHandler(BuyOrSaleActivity activty) {
		this.activity = activty;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		activity.progressDialog.dismiss();
		if (activity.orderResult == null) {
			activity.cancelConfirmDialog();
			Toast toast = Toast.makeText(activity, MarketConfig.getResId(activity.resources,"conn_error", "string"),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			if ("1".equals(activity.orderResult)) {
				activity.cancelConfirmDialog();
				TradeSession.latestQuotes.put(activity.stockInfo.code,activity.stockInfo.lastPrice);//将最新报价放入下单成功后的市场行情中
				// In update mode, success clears every input, label and quote view, drops the
				// current stock and quotes, and reruns onResume. It then shows a success alert
				// that has only an OK button.
				if (activity.UPDATE.equals(activity.orderMode)) {
					activity.pendingAction = activity.UPDATE_DATA;
					activity.stockCodeEditText.setText("");
					activity.stockPriceEditText.setText("");
					activity.stockNumberEditText.setText("");
					activity.stockNameTextView.setText("--");
					activity.maxTextView.setText("--");
					activity.totalTextView.setText("--");
					activity.priceButton.setText(">");
					activity.resetQuoteViews();

					if(activity.stockInfo!=null){
						// The code is used here before stockInfo is nulled on the next line.
						activity.marketService.subscribe(activity.stockInfo.code, 0, 3);
						activity.stockInfo = null;
					}
					activity.depthQuote = null;
					activity.quote = null;

					activity.onResume();
					new AlertDialog.Builder(activity)
							.setTitle(MarketConfig.getResId(activity.resources,"trade_handle_success", "string"))
							.setPositiveButton(MarketConfig.getResId(activity.resources,"button_ok", "string"), null).create().show();

				} else {
					// Outside update mode, the success alert offers two choices: open the order
					// list, or stay and close the dialogs.
					new AlertDialog.Builder(activity)
					.setTitle(MarketConfig.getResId(activity.resources,"trade_handle_success", "string"))
							.setPositiveButton(
									MarketConfig.getResId(activity.resources,"trade_download_success_look", "string"),new OrderListOpenListener(this))
							.setNegativeButton(
									MarketConfig.getResId(activity.resources,"trade_download_success_continue","string"), new DismissClickListener(this))
							.create().show();
				}
			} else {
				activity.cancelConfirmDialog();
				// Any result other than null or "1" is handed to TradeMessages.showMessage.
				TradeMessages.showMessage(activity, activity.orderResult,false);
			}
		}
	}
}
