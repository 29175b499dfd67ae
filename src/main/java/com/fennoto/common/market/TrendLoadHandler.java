/*
 * Handles the message sent when a DetailTrend request ends. A finished reply (status 1) that is a
 * DetailResult is moved into requestParams and, if the progress dialog is still showing, opens
 * KLineActivity with it. In every other case the handler acts only when this screen is the current
 * activity: it closes the dialog and drops a finished reply unless busy is set.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

/**
 * 处理服务器返回的数据
 */
class TrendLoadHandler extends Handler{
	
	final DetailTrend trend;
	
	TrendLoadHandler(DetailTrend trend){
		this.trend=trend;
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		//数据加载完成
		if(trend.dataManager.pendingData!=null&&
				trend.dataManager.pendingData.status==1){
			// busy blocks menu actions while the reply is taken over, and it is cleared again once
			// pendingData has been moved out.
			MarketConfig.busy=true;
			if(trend.dataManager.pendingData instanceof DetailResult){
				trend.requestParams=(DetailResult)trend.dataManager.pendingData;
				trend.dataManager.pendingData=null;
				//通讯完成，恢复菜单可点击
				MarketConfig.busy=false;
				//防止已处于其他界面的菜单响应
				if(trend.progressDialog.isShowing()){
					Intent intent=new Intent();
					intent.setClass(trend, KLineActivity.class);
					Bundle map=new Bundle();
					map.putStringArray("ids", trend.stockIds);
					map.putString("title", trend.stockTitle);
					map.putSerializable("kline", trend.requestParams);
					map.putInt("accuracy", trend.digits);
					intent.putExtras(map);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					trend.startActivity(intent);
					trend.resumed=false;
				}
	    		//操作完成，关闭进度条
	        	trend.progressDialog.dismiss();
				trend.refreshHandler=null;
			}
		}else {
	        try{
	    		//防止已处于其他界面的菜单响应
	    		if(trend==BaseActivity.getCurrentActivity()){
	    			//操作完成，关闭进度条
	    			trend.progressDialog.dismiss();
	    			//不在切换状态且已有返回结果时，清除result
	                if(!MarketConfig.busy&&trend.dataManager.pendingData!=null&&trend.dataManager.pendingData.status==1){
	                    trend.dataManager.pendingData=null;
	                }
	            	trend.refreshHandler=null;
	    		}
	    	}catch(Exception e){
	    		e.printStackTrace();
	        }
	    }
	}
}
