/*
 * Second-stage waiter for the K-line lookup: blocks until the DetailResult requested by
 * KLineInquiryHandler is answered, then posts message 0 so that the handler opens the chart.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * 查询K线线程
 *
 */
class KLineInquiryTask implements Runnable {
	
	/**
	 * K线消息处理
	 */
	final KLineInquiryHandler owner;

	/**
	 * 调用前的窗口
	 */
	private final BaseStockActivity2 activity;
		
	/**
	 * 构造查询K线线程
	 * 
	 * @param owner K线消息处理
	 * @param activity 调用前的窗口
	 */
	KLineInquiryTask(final KLineInquiryHandler owner, final BaseStockActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {
			// The dialog is reached through the handler's owner. On a timeout the result is
			// reported, the slot is emptied and the dialog is dismissed without a handler message.
			NetDialogs.waitForData(owner.owner.response);
			owner.owner.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			NetDialogs.onRequestFinished(activity, e.getResult());
			owner.owner.manager.pendingData = null;
			if (owner.owner.progressDialog != null)
				owner.owner.progressDialog.dismiss();
		}
	}
}
