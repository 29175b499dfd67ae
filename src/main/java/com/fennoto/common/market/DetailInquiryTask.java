/*
 * Second-stage waiter: blocks off the UI thread until the OrderRecord requested by
 * DetailInquiryHandler is answered, then posts message 0 so that the handler opens the trade
 * record screen.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * 交易记录查询请求
 */
class DetailInquiryTask implements Runnable {

	/** 交易记录查询请求 */
	final DetailInquiryHandler owner;

	/** 调用前的窗口 */
	private final BaseStockActivity2 activity;

	/**
	 * 构造交易所查询请求
	 * 
	 * @param owner 交易所查询对象
	 * @param activity 调用前的窗口
	 */
	DetailInquiryTask(final DetailInquiryHandler owner, final BaseStockActivity2 activity) {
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
			// The dialog is reached through the handler's owner. On a timeout the result is
			// reported, the shared slot is emptied and the dialog is dismissed without any handler
			// message.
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
