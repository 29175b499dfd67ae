/*
 * Worker for PriceQueryLauncher that runs two blocking requests in order: a quote for the
 * launcher's NewsItem, then a trend StockInfo for the same code. If both return status 1 while the
 * loading dialog still shows, it opens the target screen with both results. A non-null pendingData
 * on the connection skips the query entirely; after a query, finally resets pendingData and closes
 * the dialog.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.StockInfo;

class QueryThread extends Thread {
	final PriceQueryLauncher launcher;
	private final boolean reuseCache;
	private final Class<?> activityClass;
	private final Activity activity;
	private final String[] ids;
	private final boolean sensorResume;

	QueryThread(PriceQueryLauncher launcher, Class<?> activityClass, Activity activity,
				String[] ids, boolean sensorResume, boolean reuseCache) {
		this.launcher = launcher;
		this.activityClass = activityClass;
		this.activity = activity;
		this.ids = ids;
		this.sensorResume = sensorResume;
		this.reuseCache = reuseCache;
	}

	@Override
	public void run() {
		// The connection is kept on the launcher so the finally block can reset its pendingData.
		launcher.connection = DataService.getInstance(0);
		if (launcher.connection.pendingData == null) {
			//单只股票的查询
			launcher.connection.requestQuote(launcher.priceQuery);
			// A QueryTimeoutException from any step in this try skips the remaining steps and goes
			// to the catch.
			try {
				//股票实时接口信息相关信息装载
				NetDialogs.waitForData(launcher.priceQuery);
				// Checking isShowing lets a dialog closed meanwhile cancel the flow before the
				// trend request is sent.
				if (launcher.priceQuery.status == 1 && launcher.progressDialog.isShowing()) {
					MarketConfig.refreshEnabled = false;
					launcher.timerGraphics = new StockInfo();
					launcher.timerGraphics.code = launcher.priceQuery.code;
					launcher.timerGraphics.type = 7;
					launcher.timerGraphics.period = 1;
					//分时走势点的数值
					launcher.timerGraphics.pageSize = MarketConfig.pageSize;
					launcher.timerGraphics.status = 0;
					launcher.connection.requestTrend(launcher.timerGraphics);
					NetDialogs.waitForData(launcher.timerGraphics);
					if (launcher.timerGraphics.status == 1 && launcher.progressDialog.isShowing()) {
						final Intent intent = new Intent();
						// With colorScheme 1 a PriceDetail target becomes TeletextActivity; every
						// other class or scheme opens the requested class.
						if (activityClass == PriceDetail.class && MarketConfig.colorScheme == 1) {
							intent.setClass(activity, TeletextActivity.class);
						} else {
							intent.setClass(activity, activityClass);
						}
						Bundle bundle = new Bundle();
						// The keys ids, stockprice, timergraphics, isSensorResume and prevClass
						// are what the opened screen receives.
						bundle.putStringArray("ids", ids);
						bundle.putSerializable("stockprice", launcher.priceQuery);
						bundle.putSerializable("timergraphics", launcher.timerGraphics);
						bundle.putBoolean("isSensorResume", sensorResume);
						bundle.putSerializable("prevClass", activity.getClass());
						intent.putExtras(bundle);
						// REORDER_TO_FRONT brings an existing instance of the target forward
						// instead of stacking a new one.
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
					}
				}
			} catch (QueryTimeoutException e) {
				System.out.println("case in 查询分时：" + launcher.priceQuery.code);
				e.printStackTrace();
				// Only a BaseActivity caller gets the timeout result passed to NetDialogs.
				if (activity != null && activity instanceof BaseActivity) {
					NetDialogs.onRequestFinished((BaseActivity) activity, e.getResult());
				}
			} finally {
				// Runs after success, failure and timeout alike, so a later query does not find a
				// stale pendingData.
				launcher.connection.pendingData = null;
				launcher.progressDialog.dismiss();
			}
		} else {
			// With pendingData set no request is sent and pendingData is left as is; only this
			// dialog closes.
			launcher.progressDialog.dismiss();
		}
	}
}
