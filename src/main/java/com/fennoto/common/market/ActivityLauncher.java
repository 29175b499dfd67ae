/*
 * Opens a quote screen for a stock. In mode 0 it starts the requested class directly; in any other
 * mode it starts the class named by MarketConfig.nextActivityClassName and hands the requested
 * class over in the "nextactivity" extra. A null or empty stock code opens the target with no
 * stock extras.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.market.config.MarketConfig;

public class ActivityLauncher {
	// 启动报价的公用方法
	public void launchActivity(Activity activity, Class cls, String stockCode,
			String stockName) {
		// Mode 0 targets cls directly, and every other value routes through the configured class.
		if (MarketConfig.activityMode == 0) {
			if (stockCode == null || "".equals(stockCode)) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, cls);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(activity, cls);
				Bundle bundle = new Bundle();
				// The first character is dropped, so "X123" is sent as "123", while getMarketCode
				// still receives the full code.
				bundle.putString("code", stockCode.substring(1));
				bundle.putString("type", stockName);
				bundle.putString("marketCode",
						MarketConfig.getMarketCode(stockCode));
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			try {
				intent.setClass(activity, Class
						.forName(MarketConfig.nextActivityClassName));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			// Nothing is added here, so the routed screen gets neither a "nextactivity" class nor
			// any stock extras.
			if (stockCode == null || "".equals(stockCode)) {
				// 只传一个Class，跳转到客户相应行情的报价列表
			} else {
				Bundle bundle = new Bundle();
				bundle.putSerializable("nextactivity", cls);
				bundle.putString("code", stockCode.substring(1));
				bundle.putString("type", stockName);
				bundle.putString("marketCode",
						MarketConfig.getMarketCode(stockCode));
				intent.putExtras(bundle);
			}
			activity.startActivity(intent);
		}
	}
}
