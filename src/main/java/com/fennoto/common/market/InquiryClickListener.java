/*
 * Opens InquiryActivity when the selected item code equals the inquiry_text string resource id,
 * and ignores any other code. REORDER_TO_FRONT brings an existing InquiryActivity forward rather
 * than starting another.
 */
package com.fennoto.common.market;

import android.content.Intent;

import com.fennoto.common.common.component.MenuSelectListener;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 行情:顶部的资讯按钮事件
 * 
 */
class InquiryClickListener implements MenuSelectListener {

	final ADRWebView view;

	InquiryClickListener(ADRWebView adrWebView) {
		view = adrWebView;
	}

	@Override
	public void onItemSelected(int itemCode) {
		if (itemCode == MarketConfig.getResourceId(view.resources, "inquiry_text", "string")) {
			// 页面交换
			Intent intent = new Intent();
			intent.setClass(view, InquiryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			view.startActivity(intent);
		}
	}
}
