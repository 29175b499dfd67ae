/*
 * Starts a two-stage trade record lookup for a product name. It shows a modal progress dialog,
 * asks the shared DataService for products matching the name, and starts a
 * DetailInquiryRequestTask that waits for the reply on a background thread. The fields are shared
 * state that DetailInquiryHandler and the task threads read and rewrite, so startInquiry must run
 * before either of them touches request, handler, manager or progressDialog. While response is
 * null, the handler treats the next result as the product search answer.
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
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.ProductGroup;

/**
 * 交易记录查询
 *
 */
public class DetailInquiryDialog implements DialogInterface.OnKeyListener {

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
	 * 交易记录
	 */
	OrderRecord response;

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

	/*
	 * (non-Javadoc)
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.
	 * DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the wait dialog; returning false still lets the dialog apply its default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			progressDialog.dismiss();
		}
		return false;
	}

	/**
	 * 查询主力合约,股票模糊查询
	 * 
	 * @param activity 调用前的窗口
	 * @param name 输入字符串
	 * @param ids 产品代码数组
	 */
	public void startInquiry(final BaseStockActivity2 activity, final String name,
			final String[] ids, boolean isLargeDeposit) {
		resources = activity.getResources();
		// An empty name shows a centred alert toast and sends no request; a null name takes the
		// request path, because equals on the literal is false for null.
		if ("".equals(name)) {
			Toast toast = Toast.makeText(activity,
					MarketConfig.getResId(resources, "inquiry_alert", "string"),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Resources resources = activity.getResources();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setOnKeyListener(this);
			progressDialog.setMessage(resources.getString(MarketConfig.getResId(resources,
					"progress_msg", "string")));
			progressDialog.setIndeterminate(true);
			progressDialog.setMax(100);
			progressDialog.incrementProgressBy(30);
			progressDialog.incrementSecondaryProgressBy(70);
			// The dialog is not cancelable, so back is handled only by onKey. The handler checks
			// isShowing, so after a dismissal it opens no next screen.
			progressDialog.setCancelable(false);
			progressDialog.show();
			// The window attributes are changed after show, and the near-zero dim amount with
			// FLAG_DIM_BEHIND leaves the screen behind almost undimmed.
			WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
			params.dimAmount = 0.001f;
			progressDialog.getWindow().setAttributes(params);
			progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Status 0 is set on the new request; the handler later accepts a pending result only
			// when its status is 1.
			request = new ProductGroup();
			request.name = name;
			request.pageSize = MarketConfig.pageSize;
			request.status = 0;
			manager = DataService.getInstance(0);
			// The handler must be in place before the wait thread starts, since that thread posts
			// to owner.handler as soon as the data arrives.
			handler = new DetailInquiryHandler(this, activity, ids, isLargeDeposit);
			manager.requestSearchResults(request);
			// The wait runs off the UI thread, and only the handler message brings the result back
			// to it.
			new Thread(new DetailInquiryRequestTask(this, activity)).start();
		}
	}
}
