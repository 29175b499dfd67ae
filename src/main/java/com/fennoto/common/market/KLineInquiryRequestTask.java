/*
 * Waits on a background thread for the product search that KLineInquiryDialog started, then posts
 * an empty message 0 so that KLineInquiryHandler processes the answer on its own thread.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * K线记录请求
 */
class KLineInquiryRequestTask implements Runnable {

	/** K线记录请求 */
	final KLineInquiryDialog owner;

	/** 调用前的窗口 */
	private final BaseStockActivity2 activity;

	/**
	 * 构造K线记录请求
	 * 
	 * @param owner K线记录请求
	 * @param activity 调用前的窗口
	 */
	KLineInquiryRequestTask(KLineInquiryDialog owner, BaseStockActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// If waitForData throws on a timeout, no message is sent; the failure is reported, the
			// shared slot is emptied and the dialog is closed from this thread.
			NetDialogs.waitForData(owner.request);
			owner.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			NetDialogs.onRequestFinished(activity, e.getResult());
			owner.manager.pendingData = null;
			if (owner.progressDialog != null)
				owner.progressDialog.dismiss();
		}
	}
}
