/*
 * Routes taps on the main menu grid to screens by position. Most positions set a target class on
 * one intent, which is started at the end with REORDER_TO_FRONT. Positions 2 and 8 return early
 * because they launch or show things themselves, and trade paths that hit the lock screen or a
 * missing class also return early.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.config.MarketConfig;

class MainMenuItemClickListener implements AdapterView.OnItemClickListener{
	final MainActivity activity;

	MainMenuItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	/// 每一个条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		switch (position) {
		case 0:
			intent.setClass(activity, ChoiceList.class);
			break;
		case 1:
			intent.setClass(activity, IndexList.class);
			break;
		case 2:
			// detailStyle 1 opens the price detail screen, or an external web quote page when
			// isShowQQPrice and delayedServer are both set. Any other style opens the trend
			// screen, and all three use code EHSI.
			if(MarketConfig.detailStyle==1){
				if(MarketConfig.isShowQQPrice && MarketConfig.delayedServer){
					// The page id drops the code's first character, so "EHSI".substring(1) gives
					// "HSI".
					String homeUrl = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + "EHSI".substring(1);
	            	Intent qqIntent = new Intent("android.intent.action.VIEW");
	            	qqIntent.setData(Uri.parse(homeUrl));
	            	activity.startActivity(qqIntent);
	            	return;
				} else {
					new PriceQueryLauncher().startQuery(activity, "EHSI", null, PriceDetail.class, false);
					return;
				}
			} else {
				new PriceQueryLauncher().startQuery(activity, "EHSI", null, DetailTrend.class, false);
			}
			return;
		case 3:
			intent.setClass(activity, RankList.class);
			Bundle bundle = new Bundle();
			bundle.putChar("code", 'E');
			bundle.putChar("group", 'A');
			bundle.putInt("sort", 0);
			intent.putExtras(bundle);
			break;
		case 4:
			// With trading off, position 4 opens the help screen instead.
			if(MarketConfig.tradeEnabled){
				// For one specific broker code, when lockScreenShown is set the lock screen is
				// shown again and no trade screen opens.
				if ("CTS".equals(MarketConfig.brokerCode) && MarketConfig.lockScreenShown) {
					MarketConfig.showLockScreen();
					return;
				}
				
				if(MarketConfig.loginType!=0){
					try {
						MarketConfig.fromMenu = true;
						// The login screen class is loaded by name from configuration. If the
						// lookup fails, the error is logged and nothing is started.
						intent.setClass(activity, Class
								.forName(MarketConfig.loginClassName));
					} catch (ClassNotFoundException e) {
						// If the class is missing, nothing is started.
						e.printStackTrace();
						return;
					}
				} else {
					try {
						// Account "CPY" with cptMode "0" uses the trade class; every other account
						// opens the same trade login class (no other trade entry class is configured).
						if(MarketConfig.brokerCode.equals("CPY") && "0".equals(MarketConfig.cptMode)){
							intent.setClass(activity, Class.forName(MarketConfig.loginClassName));
						} else {
							intent.setClass(activity, Class.forName(MarketConfig.loginClassName));
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						return;
					}
				}
			} else {
				intent.setClass(activity, HelpActivity.class);
			}
			break;
		case 5:
			intent.setClass(activity, HistoryList.class);
			break;
		case 6:
			intent.setClass(activity, NewsCategoryActivity.class);
			break;
		case 7:
			intent.setClass(activity, SystemActivity.class);
			break;
		case 8: 
			// Exit only shows the confirmation dialog, and its buttons decide what happens next.
			activity.showExitDialog();
			return;
		}
		// REORDER_TO_FRONT moves an existing instance of the target screen forward instead of
		// creating another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);

	}
}
