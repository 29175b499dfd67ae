package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

import com.fennoto.common.market.config.MarketConfig;

class AccountSelectedListener implements AdapterView.OnItemSelectedListener {
	final LoginActivity activity;

	AccountSelectedListener(LoginActivity activity) {
		this.activity = activity;
	}
	/**
	 * 券商选中事件监听器
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// With delay enabled and server type 1, input is enabled for every item regardless of its
		// realTime.
		if(MarketConfig.delayEnabled && activity.serverType == 1){
			//允许自定义服务器
			activity.setInputEnabled(true);
		} else if(MarketConfig.infoServers.get(position).realTime == 1){
			// 支持自定义服务器
			activity.setInputEnabled(true);
		} else {
			activity.setInputEnabled(false);
		}
		//设置券商选中索引
		activity.serverIndex = position;
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
