/*
 * Starts a quote-then-trend lookup for one stock code: it shows a loading dialog, builds a
 * NewsItem request and hands the rest to a QueryThread. The fields below are state shared with
 * that thread, which fills them and opens the target screen.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.res.Resources;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.StockInfo;

/**
 * 自选股地点点击查询走势分时信息
 *
 */
public class PriceQueryLauncher {
	NewsItem priceQuery;
	StockInfo timerGraphics;
	/**
	 * QueryThread checks isShowing between steps, so closing this dialog early stops the thread
	 * before it opens the target screen.
	 */
	LoadingDialog progressDialog;
	DataService connection;

	public void startQuery(Activity activity, String code, final String[] ids, final Class<?> targetClass, boolean reuseCache) {
		startQueryWithOptions(activity, code, ids, targetClass, reuseCache, false);
	}

	public void startQueryWithOptions(Activity activity, String code, final String[] ids, final Class<?> targetClass, boolean reuseCache, boolean sensorResume) {
		final Resources resources = activity != null ? activity.getResources() : null;
		// An empty code starts nothing and leaves the previous fields as they were.
		if (!"".equals(code)) {
			progressDialog = new LoadingDialog(activity, resources.getString(MarketConfig.getResId(resources, "progress_msg", "string")));
			progressDialog.show();
			//NewsItem 实时接口相关数据信息
			priceQuery = new NewsItem();
			//股票id
			priceQuery.code = code;
			// Status starts at 0; QueryThread continues only once the reply sets it to 1.
			priceQuery.kind = 0;
			priceQuery.status = 0;
			new QueryThread(this, targetClass, activity, ids, sensorResume, reuseCache).start();
		}
	}
}
