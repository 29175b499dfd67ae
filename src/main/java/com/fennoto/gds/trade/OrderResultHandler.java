/*
 * Dispatches messages for the order screen by their what code: 0 starts an OrderListLoader on a
 * new thread, 1 dismisses the loading dialog, 2 shows msg.obj as a message, and 3 acts on the
 * draft result held in activity.orderDraft. Other codes are ignored.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.service.ErrorMessages;

class OrderResultHandler extends Handler {
	final BuyOrSaleActivity activity;

	OrderResultHandler(BuyOrSaleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Thread t1 = new Thread(new OrderListLoader(this));
			t1.start();
			break;

		case 1:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
			}
			break;
		case 2:
			String errorMessage = ((String) msg.obj);
			TradeMessages.showMessage(activity, errorMessage);
			break;
		case 3:
			// Code "1" with an empty errorCode moves on to the submit confirmation; code "1" with
			// an errorCode shows that error's mapped text; any other code is shown through
			// showMessage.
			if ("1".equals(activity.orderDraft.code)) {
				if ("".equals(activity.orderDraft.errorCode)) {
					activity.showSubmitConfirm();
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(
								MarketConfig.getResId(activity.resources,
										"order_fail", "string"))
						.setMessage(
								ErrorMessages.getInstance().getMessage(
										activity.orderDraft.errorCode))
						.setPositiveButton(
								MarketConfig.getResId(activity.resources,
										"dialog_ok", "string"),
								new DialogDismissListener(this)).create()
						.show();
			} else {
				TradeMessages.showMessage(activity, activity.orderDraft.code);
			}
			break;
		}
	}
}
