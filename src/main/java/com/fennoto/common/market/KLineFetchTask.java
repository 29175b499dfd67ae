/*
 * Waits on a background thread for the price request held by a QQPriceWebView, then posts message
 * 0 to that view's handler for processing.
 */
package com.fennoto.common.market;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.error.QueryTimeoutException;

/**
 * K线数据请求线程
 *
 */
class KLineFetchTask implements Runnable {

	/**
	 * QQ窗口
	 */
	final QQPriceWebView webView;

	/**
	 * 构造QQ请求类
	 * 
	 * @param webView QQ窗口
	 */
	KLineFetchTask(QQPriceWebView webView) {
		this.webView = webView;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			NetDialogs.waitForData(webView.priceRequest);
			webView.handler.sendEmptyMessage(0);
		} catch (QueryTimeoutException e) {
			// On a timeout the view reports the result itself, the shared slot is emptied so that
			// a later request starts clear, and the loading dialog is closed if one exists.
			webView.onRequestFinished(e.getResult());
			webView.priceService.pendingData = null;
			if (webView.loadingDialog != null)
				webView.loadingDialog.dismiss();
		}
	}
}
