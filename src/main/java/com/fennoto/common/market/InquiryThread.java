/*
 * Runs a stock search on a worker thread and turns the answer into navigation. It sends the
 * loader's request and blocks until it is answered. It then either sends a message to the loader's
 * handler for an empty result, loads a quote and opens the detail screen for a single match, or
 * opens the search list for several matches. The loading dialog acts as a cancel signal: results
 * are acted on only while it is still showing.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.error.QueryTimeoutException;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.NewsItem;

class InquiryThread extends Thread {
	final InquiryLoader owner;

	private final Activity activity;

	InquiryThread(InquiryLoader owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void run() {
		MarketConfig.loading = false;
		owner.requestManager.requestSearchResults(owner.inquiryRequest);
		/* 通知解析数据 */
		try {
			NetDialogs.waitForData(owner.inquiryRequest);
			// Any other status ends the thread without navigating; only the finally block runs.
			if (owner.inquiryRequest.status == 1) {
				// 查询出列表
				// 如果结果为空 弹框提示
				if (owner.inquiryRequest.members.size() == 0) {
					owner.handler.sendEmptyMessage(0);
					// 如果结果只有一个 直接进入分时
				} else if (owner.inquiryRequest.members.size() == 1) {
					if (owner.progressDialog.isShowing()) {
						// 获取股票详细信息
						Credential detail = owner.inquiryRequest.members
								.get(0);
						owner.priceResult = new NewsItem();
						// The single match's user field becomes the quote code.
						owner.priceResult.code = detail.user;
						owner.requestManager.requestQuote(owner.priceResult);
						
						// 同步等待分时数据返回
						NetDialogs.waitForData(owner.priceResult);

						if (owner.priceResult.status == 1
								&& owner.progressDialog.isShowing()) {
							// 进入分时页面
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.setClass(activity, TeletextActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("stockprice",
									owner.priceResult);
							intent.putExtras(bundle);
							activity.startActivity(intent);
							// 关闭前一个Activity
							activity.finish();
						}
					}
					// 如果结果多个 进入查询列表
				} else {
					if (owner.progressDialog.isShowing()) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.setClass(activity, SearchList.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("stockcode", owner.inquiryRequest);
						// SearchList receives the whole request and the "teletext" tag in place of
						// a class.
						bundle.putString("nextactivity", "teletext");
						intent.putExtras(bundle);
						activity.startActivity(intent);
						// 关闭前一个Activity
						activity.finish();
					}
				}
			}
		} catch (QueryTimeoutException ex) {
			ex.printStackTrace();
			// The timeout result is reported only when the caller is a BaseActivity; otherwise it
			// is only logged.
			if (null != activity && activity instanceof BaseActivity) {
				NetDialogs.onRequestFinished((BaseActivity) activity,
						ex.getResult());
			}
		} finally {
			// Runs on success, timeout and empty results alike, so the next queryStock can start a
			// thread again and the dialog never stays up.
			owner.requestManager.pendingData = null;
			owner.progressDialog.dismiss();
		}
	}
}
