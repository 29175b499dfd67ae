/*
 * Handles the positive button of the connection-failure alert that DetailInquiryHandler shows,
 * opening LoginActivity from the calling activity.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * 打开登录框
 */
class DetailLoginClickListener implements DialogInterface.OnClickListener {

	/** 交易记录查询处理 */
	final DetailInquiryHandler owner;

	/** 调用前的窗口 */
	private final BaseStockActivity2 activity;

	/**
	 * 构造打开登录框
	 * 
	 * @param owner 交易所查询处理
	 * @param activity 调用前的窗口
	 */
	DetailLoginClickListener(final DetailInquiryHandler owner, final BaseStockActivity2 activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// A new explicit Intent addressed to LoginActivity is built on each click; the dialog and
		// button index are not read.
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}
}
