/*
 * Runs on the Looper of the thread that created it and, once a query task signals, either opens
 * KLineActivity with the result or shows a busy toast. It reads and clears session.pendingData,
 * shared with the query tasks, and both finishing paths set loadHandler to null so the bottom-menu
 * refresh may start again.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

class DetailKLineHandler extends Handler {
	
	final DetailList detailList;
	
	DetailKLineHandler(DetailList detailList) {
		super();
		this.detailList = detailList;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		//数据查询成功则切换页面，否则显示网忙提示
		if (detailList.session.pendingData != null && detailList.session.pendingData.status == 1) {
			MarketConfig.queryInProgress = true;
			if (detailList.session.pendingData instanceof DetailResult) {
				detailList.request = (DetailResult)detailList.session.pendingData;
				detailList.session.pendingData = null;
				MarketConfig.queryInProgress = false;
				Intent intent = new Intent();
				intent.setClass(detailList, KLineActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArray("ids", detailList.ids);
				bundle.putString("title", detailList.title);
				bundle.putSerializable("kline", detailList.request);
				bundle.putInt("accuracy", detailList.accuracy);
				intent.putExtras(bundle);
				detailList.startActivity(intent);
				// resumed is cleared once KLineActivity is started, and loadHandler is cleared so
				// the refresh check in the bottom menu passes again.
				detailList.resumed = false;
				detailList.loadHandler = null;
				detailList.progressDialog.dismiss(); //关闭速度条
			}
		} else {
			Toast toast = Toast.makeText(detailList, MarketConfig.getResId(detailList.resources, "net_busy", "string"), 
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			//如果没有查询，但返回结果不为空则重置结果为null
			if (!MarketConfig.queryInProgress && detailList.session.pendingData != null 
					&& detailList.session.pendingData.status == 1) {
				// A status-1 result is dropped here only when no query is marked in progress.
				detailList.session.pendingData = null;
			}
			detailList.loadHandler = null;
			detailList.progressDialog.dismiss(); //关闭速度条
		}
	}
}
