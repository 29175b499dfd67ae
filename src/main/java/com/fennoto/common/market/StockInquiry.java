/*
 * Starts a stock lookup by code. It shows a LoadingDialog, builds a ProductGroup search request,
 * and hands the work to a QuoteLookupThread with the code list. The handler created here shows the
 * empty-result toast when it receives a message. The fields are shared with that thread and the
 * handler.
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
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.ProductGroup;
import com.fennoto.common.market.model.StockInfo;

/**
 * 协助查询股票类
 */
public class StockInquiry {

	/** 等待窗口 */
	LoadingDialog loadingDialog;

	/** 消息处理 */
	Handler handler;

	/** 产品列表 */
	ProductGroup request;

	NewsItem priceData;

	StockInfo alertData;

	/** 交易记录 */
	OrderRecord detailData;

	/** 实时数据服务 */
	DataService manager;

	/** 资源 */
	Resources resources;

	/**
	 * 查询股票
	 * 
	 * @param activity 调用前的窗口
	 * @param stockcode 股票代码
	 * @param stockids 股票代码数组
	 */
	public void startInquiry(final Activity activity, final String stockcode, final String[] stockids) {
		resources = activity.getResources();
		// An empty code shows a centred alert toast and nothing else; a null code proceeds to the
		// lookup.
		if ("".equals(stockcode)) {
			Toast toast = Toast.makeText(activity, MarketConfig.getResId(resources, "inquiry_alert",
					"string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Resources resources = activity.getResources();
			loadingDialog = new LoadingDialog(activity, resources.getString(MarketConfig.getResId(
					resources, "progress_msg", "string")));
			loadingDialog.show();
			request = new ProductGroup();
			request.name = stockcode;
			request.pageSize = MarketConfig.pageSize;
			request.status = 0;
			manager = DataService.getInstance(0);
			// The handler is created before the thread starts, since the thread can post to it as
			// soon as it runs.
			handler = new StockInquiryEmptyHandler(this, activity);
			// The lookup starts only when the shared slot is empty; if a result is still pending,
			// the dialog is closed at once and nothing is requested.
			if (manager.pendingData == null) {
				new QuoteLookupThread(StockInquiry.this, activity, stockids).start();
			} else if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}
}
