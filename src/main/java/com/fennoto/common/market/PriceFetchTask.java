/*
 * Waits off the UI thread for DetailTrend's stockPrice, then posts message 0 to tabHandler. On
 * timeout it applies the exception's result as a NewsItem, clears the pending reply and closes any
 * progress dialog.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.NewsItem;

class PriceFetchTask implements Runnable{
	
	final DetailTrend trend;
	
	PriceFetchTask(DetailTrend trend){
	    this.trend=trend;
	}

	@Override
	public void run() {
		try {
			NetDialogs.waitForData(trend.stockPrice);
			// 数据加载完成,开始重绘
			trend.tabHandler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			// 超时处理
			trend.setStockPrice((NewsItem) e.getResult());
			// 取消等待
			trend.dataManager.pendingData = null;
			if (trend.progressDialog != null) {
				trend.progressDialog.dismiss();
			}
		}
	}
}
