/*
 * Refreshes the broker list on click, reporting to the activity's UI handler with message 0 first,
 * then 1 after a successful fetch has been saved to the database.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.component.ClickListener;

/**
 * 获取数据的事件监听器
 */
class DataLoadListener implements ClickListener {
	final LoginActivity activity;

	DataLoadListener(LoginActivity activity) {
		this.activity = activity;
	}
	/**
	 * 点击获取数据事件
	 */
	@Override
	public void onClick() {
		//提示正在获取券商列表
		activity.uiHandler.sendEmptyMessage(0);
		//返回刷新券商结果
		KeyValueStore result = activity.fetchBrokerList();
		// A null result or one with no keys counts as a failure, so message 2 is sent and nothing
		// is saved.
		if (result == null || result.keys().size()<1) {
			//通信失败，显示失败结果
			activity.uiHandler.sendEmptyMessage(2);
		} else {
			//通信成功，存储更新内容
			activity.saveBrokersToDb(result);
			//显示刷新成功结果
			activity.uiHandler.sendEmptyMessage(1);
		}
	}
}
