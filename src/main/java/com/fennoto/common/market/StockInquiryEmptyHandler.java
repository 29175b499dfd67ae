/*
 * Shows a short centred toast with the inquiry_empty string for each message it receives, and does
 * not inspect the message or any pending data.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 查询股票查询为空
 */
class StockInquiryEmptyHandler extends Handler {

	/** 查询股票 */
	final StockInquiry owner;

	/** 调用前的窗口 */
	private final Activity activity;

	/**
	 * 构造查询股票查询为空
	 * 
	 * @param owner 查询股票
	 * @param activity 调用前的窗口
	 */
	StockInquiryEmptyHandler(StockInquiry owner, Activity activity) {
		super();
		this.owner = owner;
		this.activity = activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The string id is resolved through the owner's resources, which StockInquiry.startInquiry
		// sets before this handler is created.
		final Toast toast = Toast.makeText(activity, MarketConfig.getResId(owner.resources,
				"inquiry_empty", "string"), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
