/*
 * Waits in the background for the trade data that TrendView's refresh loop requested, then posts
 * message 0 to the list's timeoutHandler, which TrendView sets to a TrendHandler. On timeout it
 * hands the result to onRequestFinished and clears the pending session data.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

//后台等待服务器数据线程
class DataFetchTask implements Runnable{
	
	final TrendView trendView;
	
	DataFetchTask(TrendView view){
		this.trendView=view;
	}

	@Override
	public void run() {
		try{
	        //等待数据返回
	        NetDialogs.waitForData(trendView.list.trade);
	        trendView.list.timeoutHandler.sendEmptyMessage(0);
		}catch (QueryTimeoutException e) {
			//取消等待
			trendView.list.onRequestFinished(e.getResult());
		    trendView.list.session.pendingData=null;
		}
	}
}
