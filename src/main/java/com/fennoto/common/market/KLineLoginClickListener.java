/*
 * Handles the positive button of the connection-failure alert shown by KLineInquiryHandler by
 * opening LoginActivity with the reorder-to-front flag.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * K线查询失败时打开登录框
 *
 */
class KLineLoginClickListener implements DialogInterface.OnClickListener {
	
	/**
	 * K线消息处理
	 */
	final KLineInquiryHandler owner;
	
	/**
	 * 调用前的窗口
	 */
	private final BaseStockActivity2 activity;
	
	/**
	 * 构造打开登录框
	 * @param owner K线消息处理
	 * @param activity 调用前的窗口
	 */
	KLineLoginClickListener(final KLineInquiryHandler owner, final BaseStockActivity2 activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		// The flag is set before startActivity, so an existing LoginActivity instance is brought
		// forward instead of a new one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
