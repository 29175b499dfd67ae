/*
 * Menu handler for the price detail screen. The item id is compared in turn with resource ids
 * looked up by name on every call, and the first match runs. Matches can launch trading screens
 * through reflection, request chart data, add the stock to the user's choices or open news, a
 * stock section or a web price view. They can also show a system list dialog or go back. Screens
 * that receive data get it as Bundle extras taken from the owner's stockPrice, timerGraphics,
 * stockIds, titleText, stockName and precision fields. An id that matches nothing does nothing.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;

class PriceDetailActionListener implements MenuSelectListener {
	final PriceDetail owner;

	PriceDetailActionListener(PriceDetail detail) {
		owner = detail;
	}

	@Override
	public void onItemSelected(int item) {
		if (item == MarketConfig.getResourceId(owner.resources, "menu_buy", "string")) {
			// When brokerCode is "CTS" and lockScreenShown is set, the lock screen is shown
			// instead of the trading screen.
			if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown)
				MarketConfig.showLockScreen();
			else {
				try {
					// The target class is resolved by name from MarketConfig.buyClassName. If the
					// class is missing, the exception is only printed and no screen opens.
					new ActivityLauncher().launchActivity(owner, Class.forName(MarketConfig.buyClassName), owner.stockPrice.code, "B");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_sell", "string")) {
			// The same lock-screen rule as for buying applies before the sell screen opens.
			if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown)
				MarketConfig.showLockScreen();
			else {
				try {
					// The sell path differs only in its class name, taken from
					// MarketConfig.saleClassName, and its last argument "S".
					new ActivityLauncher().launchActivity(owner, Class.forName(MarketConfig.saleClassName), owner.stockPrice.code, "S");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_kline", "string")) {
			// The progress dialog is shown before requestDetailData, so it is up while the request
			// runs.
			owner.progressDialog.show();
			owner.setDialogDimAmount(0.001F);
			owner.requestDetailData();
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_add", "string")) {
			String code = owner.stockPrice.code;
			NetDialogs.addUserChoice(owner, code);
		} else if (item == MarketConfig.getResourceId(owner.resources, "stock_news", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, NewsMinesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", owner.titleText);
			bundle.putString("code", owner.stockPrice.code);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "system_label", "string")) {
			// The list entries come from the "systemlist" array resource. SystemMenuClickListener
			// maps the clicked position to a screen or dialog.
			AlertDialog dialog = new AlertDialog.Builder(owner).setItems(MarketConfig.getResourceId(owner.resources, "systemlist", "array"),
					new SystemMenuClickListener(this)).show();
			// The window attributes are changed after show(), because the dialog's window is set
			// up by then.
			WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
			attributes.dimAmount = 0.001F;
			dialog.getWindow().setAttributes(attributes);
			// FLAG_DIM_BEHIND is needed for the dimAmount of 0.001 to take effect, so the screen
			// behind stays almost undimmed.
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_stock", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, StockSectionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", owner.stockPrice.code);
			bundle.putString("name", owner.stockName);
			// The precision is passed under the key "accuracy".
			bundle.putInt("accuracy", owner.precision);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		} else if (item == MarketConfig.getResourceId(owner.resources, "bottom_back", "string")) {
			owner.backToPreviousActivity(false);
		} else if (item == MarketConfig.getResourceId(owner.resources, "menu_qq_price", "string")) {
			Intent intent = new Intent();
			intent.setClass(owner, QQPriceWebView.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("stockprice", owner.stockPrice);
			bundle.putSerializable("timergraphics", owner.timerGraphics);
			bundle.putStringArray("ids", owner.stockIds);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.startActivity(intent);
		}
	}
}
