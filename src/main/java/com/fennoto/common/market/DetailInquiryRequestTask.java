/*
 * Waits on a background thread for the product search started by DetailInquiryDialog, then posts
 * an empty message 0 to the dialog's handler so that the result is processed on the handler's
 * thread.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * 查询记录请求
 *
 */
class DetailInquiryRequestTask implements Runnable {

	/**
	 * 查询记录请求
	 */
	final DetailInquiryDialog owner;

	/**
	 * 调用前的窗口
	 */
	private final BaseStockActivity2 activity;

	/**
	 * 构造查询记录请求
	 * 
	 * @param owner 查询记录请求
	 * @param activity 调用前的窗口
	 */
	DetailInquiryRequestTask(DetailInquiryDialog owner, BaseStockActivity2 activity) {
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			// waitForData either returns once the request is answered or throws. On a timeout no
			// message is posted; the result is reported, the shared slot is emptied and the dialog
			// is closed from here.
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
