/*
 * Handles the options menu of a DetailList screen, keyed by string resource id: buy and sell
 * orders, a trade request, adding to the user's choice list, and screens for news, stock data,
 * system settings and a web price view. Most branches pass the current trade.orderId as the stock
 * code.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

class DetailMenuListener implements MenuSelectListener {
	
	final DetailList detailList;
		
	DetailMenuListener(DetailList detailList) {
		this.detailList = detailList;
	}

	@Override
	public void onItemSelected(int which) {
		if (which == MarketConfig.getResId(detailList.resources, "menu_buy", "string")) {
			//买断
			if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
				MarketConfig.showLockScreen();
			} else {
				try {
					// The order screen class is loaded by the name held in MarketConfig and
					// launched with side "B"; if the class is not found only a stack trace is
					// printed and nothing opens.
					new ActivityLauncher().launchActivity(detailList, Class.forName(MarketConfig.buyClassName), detailList.trade.orderId, "B");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_sell", "string")) {
			//卖断
			if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
				MarketConfig.showLockScreen();
			} else {
				try {
					new ActivityLauncher().launchActivity(detailList, Class.forName(MarketConfig.saleClassName), detailList.trade.orderId, "S");
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_kline", "string")) {
			// The progress dialog is shown before requestTrade so it covers the wait; the tiny dim
			// amount keeps the screen behind it visible.
			detailList.progressDialog.show();
			detailList.setDimAmount(0.001f);
			detailList.requestTrade();
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_add", "string")) {
			//增加到自选股
			String code = detailList.trade.orderId;
			NetDialogs.addUserChoice(detailList, code);
		} else if (which == MarketConfig.getResId(detailList.resources, "stock_news", "string")) {
			Intent intent = new Intent();
			intent.setClass(detailList, NewsMinesActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", detailList.title);
			bundle.putString("code", detailList.trade.orderId);
			intent.putExtras(bundle);
			detailList.startActivity(intent);
		} else if (which == MarketConfig.getResId(detailList.resources, "system_label", "string")) { // 系统设置
			// Item taps are handled by DetailSystemMenuListener, by position in the systemlist
			// array.
			AlertDialog listDialog = new AlertDialog
				.Builder(detailList)
				.setItems(MarketConfig.getResId(detailList.resources, "systemlist", "array"), new DetailSystemMenuListener(this))
				.show();
			WindowManager.LayoutParams lp = listDialog.getWindow().getAttributes();
			// Dim-behind is switched on, but at 0.001 the background barely darkens.
			lp.dimAmount = 0.001f;
			listDialog.getWindow().setAttributes(lp);
			listDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_stock", "string")) {
			//个股资料
			Intent intent = new Intent();
			intent.setClass(detailList, StockSectionActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("code", detailList.trade.orderId);
			bundle.putString("name", detailList.stockName);
			bundle.putInt("accuracy", detailList.accuracy);
			intent.putExtras(bundle);
			detailList.startActivity(intent);
		} else if (which == MarketConfig.getResId(detailList.resources, "menu_qq_price", "string")) { //腾讯个股详情
			Intent intent = new Intent();
			intent.setClass(detailList, QQPriceWebView.class);
			
			Bundle bundle = new Bundle();
			// The web view screen gets two models that carry only the stock code, plus the id
			// list, and is brought to front if already open.
			NewsItem stockPrice = new NewsItem();
			stockPrice.code = detailList.trade.orderId;
			bundle.putSerializable("stockprice", stockPrice); //实时行情Model
			StockInfo stockInfo = new StockInfo();
			stockInfo.code = detailList.trade.orderId;
			bundle.putSerializable("timergraphics", stockInfo); //分时走势的Model
			bundle.putStringArray("ids", detailList.ids);
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			detailList.startActivity(intent);
		}
	}
}
