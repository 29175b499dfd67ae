/*
 * Waits off the UI thread for the refreshed stockPrice, then posts message 0 to the tab handler so
 * the screen redraws. On QueryTimeoutException it passes the exception's result to
 * onRequestFinished, clears the pending reply and closes the progress dialog if there is one.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

//数据拉取线程
class BottomRefreshTask implements Runnable{
	
	final BottomMenuListener bottomMenu;
	
	BottomRefreshTask(BottomMenuListener bottomMenu){
	    this.bottomMenu=bottomMenu;
	}

	@Override
	public void run() {
		try{
	        NetDialogs.waitForData(bottomMenu.trend.stockPrice);
	        //数据加载完成,开始重绘
	        bottomMenu.trend.tabHandler.sendEmptyMessage(0);
		}catch (QueryTimeoutException e) {
			bottomMenu.trend.onRequestFinished(e.getResult());
			//取消等待
		    bottomMenu.trend.dataManager.pendingData=null;
		    if(bottomMenu.trend.progressDialog!=null){
		    	bottomMenu.trend.progressDialog.dismiss();
		    }
		}
	}
}
