/*
 * Starts a K-line lookup for a stock code in two stages. It shows a modal progress dialog, asks
 * the shared DataService for products matching the code, and runs KLineInquiryRequestTask to wait
 * for the answer off the UI thread. The chart type is passed to KLineInquiryHandler, which turns a
 * single match into a DetailResult request. The fields are shared with that handler and with the
 * task threads, and a null response marks the search stage.
 */
package com.fennoto.common.market;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.ProductGroup;

/**
 * 查询K线记录
 *
 */
public class KLineInquiryDialog implements DialogInterface.OnKeyListener {
	
	/**
	 * 等待窗口
	 */
	ProgressDialog progressDialog;
	
	/**
	 * 消息处理
	 */
	Handler handler;
	
	/**
	 * 产品列表
	 */
	ProductGroup request;
	
	/**
	 * 过程线实体
	 */
	DetailResult response;
	
	/**
	 * 标题
	 */
	String title;
	
	/**
	 * 精度
	 */
	int accuracy;
	
	/**
	 * 资源
	 */
	Resources resources;
	
	/**
	 * 实时数据服务
	 */
	DataService manager;
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the wait dialog, and returning false keeps the dialog's default key
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			progressDialog.dismiss();
		}
		return false;
	}
	
	/**
	 * 查询K线
	 * 
	 * @param activity
	 *            调用前的窗口
	 * @param timeType
	 *            K线类型
	 * @param stockcode
	 *            股票代码
	 */
	public void startInquiry(final BaseStockActivity2 activity, final int timeType, final String stockcode) {
		resources = activity.getResources();
		// An empty code shows a centred alert toast and starts nothing; null is not equal to the
		// literal, so it goes on to the request.
		if ("".equals(stockcode)) {
			Toast toast = Toast.makeText(activity, MarketConfig.getResId(resources, "inquiry_alert", "string"), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Resources resources = activity.getResources();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(resources.getString(MarketConfig.getResId(resources, "progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			// Because the dialog is not cancelable, only onKey dismisses it on back; the handler
			// checks isShowing before opening any screen.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// Changed after show: a near-zero dim amount with FLAG_DIM_BEHIND keeps the screen
			// behind almost undimmed.
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			params.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(params);
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// The stock code is sent as the search name with status 0; the handler accepts only a
			// result whose status is 1.
			request = new ProductGroup();
			request.name = stockcode;
			request.pageSize = MarketConfig.pageSize;
			request.status = 0;
			manager = DataService.getInstance(0);
			// The handler is created before the wait thread starts, because that thread posts to
			// owner.handler.
			handler = new KLineInquiryHandler(this, timeType, activity);
			manager.requestSearchResults(request);
			new Thread(new KLineInquiryRequestTask(this, activity)).start();
		}
	}	
}
