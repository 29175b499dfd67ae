/*
 * Starts a stock search. It checks the input, shows a loading dialog and fills the request fields
 * that InquiryThread later reads through its owner reference, then starts that thread only when
 * the data service has no pending request.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.NewsItem;
import com.fennoto.common.market.model.ProductGroup;

/** 股票查询加载器 */
public class InquiryLoader {
	/** 查询请求 */
	ProductGroup inquiryRequest;
	/** 查询结果 */
	NewsItem priceResult;
	/** 加载框 */
	LoadingDialog progressDialog;
	/** 发送消息 */
	Handler handler;
	/** 数据请求管理器 */
	DataService requestManager;

	/**
	 * 股票查询
	 * 
	 * @param activity
	 *            调用该方法的Activity
	 * @param stockCode
	 *            股票代码
	 */
	public void queryStock(Activity activity, String stockCode) {
		Resources resources = null;
		if (activity != null) {
			resources = activity.getResources();
		}
		// *查询条件为空
		if ("".equals(stockCode)) {
			Toast toastInquiry = Toast
					.makeText(
							activity,
							MarketConfig.getResourceId(resources, "inquiry_alert",
									"string"), 1);
			toastInquiry.setGravity(Gravity.CENTER, 0, 0);
			toastInquiry.show();
		} else {
			progressDialog = new LoadingDialog(
					activity,
					resources.getString(MarketConfig.getResourceId(resources,
							"progress_msg", "string")));
			progressDialog.show();
			// Created on the calling thread, so the thread's empty-result message is handled here
			// rather than on the worker.
			handler = new EmptyInquiryHandler(this, activity, resources);
			inquiryRequest = new ProductGroup();
			inquiryRequest.name = stockCode;
			inquiryRequest.pageSize = MarketConfig.pageSize;
			inquiryRequest.status = 0;
			requestManager = DataService.getInstance(0);
			// A non-null pendingData means another request is still in flight, so this search is
			// dropped and its dialog closed. InquiryThread clears the field when it ends.
			if (requestManager.pendingData == null) {
				new InquiryThread(this, activity).start();
			} else {
				progressDialog.dismiss();
			}
		}
	}
}
