/*
 * Waits in the background for DetailTrend's stockPrice and posts message 0 to tabHandler when it
 * arrives. On timeout it passes the exception's result, cast to NewsItem, to setStockPrice, clears
 * the pending reply and closes the progress dialog if one exists.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.NewsItem;

//超时处理
class TrendRefreshTask implements Runnable{
	
	final DetailTrend trend;
	
	TrendRefreshTask(DetailTrend trend){
    	this.trend=trend;
    }

	@Override
	public void run() {
		try{
	        NetDialogs.waitForData(trend.stockPrice);
	        //数据加载完成,开始重绘
	        trend.tabHandler.sendEmptyMessage(0);
		}catch (QueryTimeoutException e) {
			//超时处理
			trend.setStockPrice((NewsItem) e.getResult());
			//取消等待
		    trend.dataManager.pendingData=null;
		    if(trend.progressDialog!=null){
		    	trend.progressDialog.dismiss();
		    }
		}
	}
}
