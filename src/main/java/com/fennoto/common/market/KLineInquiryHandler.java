/*
 * Processes each wait-thread message for KLineInquiryDialog by reading the DataService's
 * pendingData. While owner.response is null, the slot holds a ProductGroup search answer. No match
 * shows an empty toast, one match requests 200 K-line points of the normalised type and starts
 * KLineInquiryTask, and several matches open SearchList with the period type. Once response is
 * set, a DetailResult reply opens KLineActivity. A message without a completed result closes the
 * dialog and may offer a login prompt.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.DetailResult;
import com.fennoto.common.market.model.ProductGroup;

/**
 * K线消息处理
 *
 */
class KLineInquiryHandler extends Handler {
	
	/**
	 * K线
	 */
	final KLineInquiryDialog owner;

	/**
	 * K线类型
	 */
	private final int timeType;

	/**
	 * 调用前的窗口
	 */
	private final BaseStockActivity2 activity;
		
	/**
	 * 构造K线消息处理类
	 * 
	 * @param owner K线
	 * @param timeType K线类型
	 * @param activity 调用前的窗口 
	 */
	KLineInquiryHandler(final KLineInquiryDialog owner, final int timeType, final BaseStockActivity2 activity) {
		super();
		this.owner = owner;
		this.timeType = timeType;
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only types 3 and 4 are kept; any other value becomes 3, so timeType 1 asks for type 3
		// and timeType 4 stays 4.
		int tempTimeType = (timeType == 4 || timeType == 3) ? timeType : 3;
		// Status 1 marks a completed reply; a null slot or any other status takes the failure
		// branch.
		if (owner.manager.pendingData != null && owner.manager.pendingData.status == 1) {
			// A set response means the chart data was already requested, so a DetailResult is
			// expected in the slot.
			if (owner.response != null) {
				MarketConfig.busy = true;
				// 过程线
				if (owner.manager.pendingData instanceof DetailResult) {
					owner.response = (DetailResult) owner.manager.pendingData;
					owner.manager.pendingData = null;
					MarketConfig.busy = false;
					// A dialog already dismissed with back means the data is consumed but
					// KLineActivity does not open.
					if (owner.progressDialog.isShowing()) {
						// 显示K线
						Intent intent = new Intent();
						intent.setClass(activity, KLineActivity.class);
						final Bundle bundle = new Bundle();
						bundle.putString("title", owner.title);
						bundle.putSerializable("kline", owner.response);
						bundle.putInt("accuracy", owner.accuracy);
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
					}
					owner.progressDialog.dismiss();
				}
				MarketConfig.busy = false;
			} else {
				MarketConfig.busy = true;
				// 产品列表
				owner.request = (ProductGroup) owner.manager.pendingData;
				MarketConfig.busy = false;
				if (owner.request.members.size() == 0) {
					owner.progressDialog.dismiss();
					final Toast toast = Toast.makeText(activity, MarketConfig.getResId(owner.resources, "inquiry_empty", "string"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// busy was reset above, so this normally empties the consumed search result
					// from the slot.
					if (!MarketConfig.busy && owner.manager.pendingData != null
							&& owner.manager.pendingData.status == 1)
						owner.manager.pendingData = null;
				} else if (owner.request.members.size() == 1) {
					final Credential credential = owner.request.members.get(0);
					String formattedUser = NetDialogs.formatStockCode(credential.user);
					// The title is the token plus the formatted code in brackets, so token "A" and
					// formatted code "B" give "A[B]".
					owner.title = credential.token + "[" + formattedUser + "]";
					owner.accuracy = credential.expire;
					owner.response = new DetailResult();
					owner.response.title = credential.user;
					// The normalised type travels in total, and the request asks for page 1 with
					// 200 points.
					owner.response.total = tempTimeType;
					owner.response.page = 1;
					owner.response.pageSize = 200;
					owner.response.status = 0;
					owner.manager.requestKLine(owner.response);
					// Setting response first routes the next message to the chart branch;
					// KLineInquiryTask waits for it and posts through owner.handler.
					new Thread(new KLineInquiryTask(this, activity)).start();
				} else {
					if (owner.progressDialog.isShowing()) {
						Intent intent = new Intent();
						intent.setClass(activity, SearchList.class);
						final Bundle bundle = new Bundle();
						bundle.putSerializable("stockcode", owner.request);
						// SearchList also gets the normalised type and "KLine" as the next screen,
						// so a later choice can request the same chart.
						bundle.putInt("periodtype", tempTimeType);
						bundle.putString("nextactivity", "KLine");
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
					}
					owner.progressDialog.dismiss();
					if (!MarketConfig.busy && owner.manager.pendingData != null && owner.manager.pendingData.status == 1)
						owner.manager.pendingData = null;
				}
			}
		} else {
			owner.progressDialog.dismiss();
			// Only an elapsed value of at least 30000 brings up the login prompt; otherwise the
			// dialog just closes.
			if (owner.manager.elapsed >= 30000) {
				new AlertDialog.Builder(activity).setTitle(MarketConfig.getResId(owner.resources, "net_close", "string"))
						.setPositiveButton(MarketConfig.getResId(owner.resources, "dialog_ok", "string"), new KLineLoginClickListener(this, activity))
						.create().show();
			}
			if (!MarketConfig.busy && owner.manager.pendingData != null && owner.manager.pendingData.status == 1)
				owner.manager.pendingData = null;
		}
	}
}
