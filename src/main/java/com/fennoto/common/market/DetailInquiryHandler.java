/*
 * Handles each message by reading the DataService's pendingData, the result slot that the request
 * tasks also clear. While owner.response is null, the slot holds a ProductGroup search answer.
 * Zero matches shows an empty toast, one match builds an OrderRecord request for that product and
 * starts DetailInquiryTask, and several matches open SearchList so the user can choose. Once
 * response is set, an OrderRecord reply opens DetailList with the ids, title, record and accuracy.
 * A message that finds no completed result closes the dialog and may offer a login prompt.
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
import com.fennoto.common.market.model.OrderRecord;
import com.fennoto.common.market.model.ProductGroup;

/**
 * 交易记录查询
 */
class DetailInquiryHandler extends Handler {

	/**
	 * 交易记录查询
	 */
	final DetailInquiryDialog owner;

	/**
	 * 调用前的窗口
	 */
	private final BaseStockActivity2 activity;

	/**
	 * 产品列表数组
	 */
	private final String[] ids;

	/**
	 * 大户标志
	 */
	private final boolean isLargeDeposit;

	/**
	 * 构造交易记录查询消息处理器。
	 *
	 * @param owner 交易记录查询
	 * @param activity 调用前的窗口
	 * @param ids 产品列表数组
	 * @param isLargeDeposit 大户标志
	 */
	DetailInquiryHandler(final DetailInquiryDialog owner, final BaseStockActivity2 activity,
			final String[] ids, final boolean isLargeDeposit) {
		super();
		this.owner = owner;
		this.activity = activity;
		this.ids = ids;
		this.isLargeDeposit = isLargeDeposit;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Status 1 marks a completed reply; a null slot or any other status goes to the failure
		// branch at the end.
		if (owner.manager.pendingData != null && owner.manager.pendingData.status == 1) {
			// A non-null response means the single-match step has already requested trade records,
			// so the slot is expected to hold an OrderRecord.
			if (owner.response != null) {
				// MarketConfig.busy is raised while the slot is being taken, and the cleanup
				// checks below clear the slot only when busy is false.
				MarketConfig.busy = true;
				// 交易记录
				if (owner.manager.pendingData instanceof OrderRecord) {
					owner.response = (OrderRecord) owner.manager.pendingData;
					// Emptying the slot lets a later result be told apart from this one.
					owner.manager.pendingData = null;
					MarketConfig.busy = false;
					// If the user already dismissed the dialog with back, the reply is consumed
					// but no screen opens.
					if (owner.progressDialog.isShowing()) {
						Intent intent = new Intent();
						intent.setClass(activity, DetailList.class);
						final Bundle bundle = new Bundle();
						bundle.putStringArray("ids", ids);
						bundle.putString("title", owner.title);
						bundle.putSerializable("trade", owner.response);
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
					final Toast toast = Toast.makeText(activity, MarketConfig.getResId(
							owner.resources, "inquiry_empty", "string"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// busy was reset just above, so this normally empties the slot of the consumed
					// search result.
					if (!MarketConfig.busy && owner.manager.pendingData != null
							&& owner.manager.pendingData.status == 1)
						owner.manager.pendingData = null;
				} else if (owner.request.members.size() == 1) {
					// Exactly one match: the title is the token followed by the formatted code in
					// brackets, so token "A" and formatted code "B" give "A[B]".
					final Credential credential = owner.request.members.get(0);
					String formattedUser = NetDialogs.formatStockCode(credential.user);
					owner.title = credential.token + "[" + formattedUser + "]";
					owner.accuracy = credential.expire;
					// Setting response routes the next message to the trade record branch above.
					owner.response = new OrderRecord();
					owner.response.orderId = credential.user;
					owner.response.pageSize = MarketConfig.pageSize;
					owner.response.side = MarketConfig.defaultSide;
					owner.response.status = 0;
					owner.manager.requestTicks(owner.response);
					// DetailInquiryTask waits for this OrderRecord and posts message 0 back
					// through owner.handler, which is this handler.
					new Thread(new DetailInquiryTask(this, activity)).start();
				} else {
					// Several matches: SearchList receives the whole ProductGroup and "DetailList"
					// as the screen to open after the user chooses.
					if (owner.progressDialog.isShowing()) {
						Intent intent = new Intent();
						intent.setClass(activity, SearchList.class);
						final Bundle bundle = new Bundle();
						bundle.putSerializable("stockcode", owner.request);
						bundle.putString("nextactivity", "DetailList");
						intent.putExtras(bundle);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						activity.startActivity(intent);
					}
					owner.progressDialog.dismiss();
					if (!MarketConfig.busy && owner.manager.pendingData != null
							&& owner.manager.pendingData.status == 1)
						owner.manager.pendingData = null;
				}
			}
		} else {
			owner.progressDialog.dismiss();
			// The login prompt is offered only when the service's elapsed value is 30000 or more;
			// shorter failures only close the dialog.
			if (owner.manager.elapsed >= 30000) {
				new AlertDialog.Builder(activity)
						.setTitle(
								MarketConfig.getResId(owner.resources, "net_close", "string"))
						.setPositiveButton(
								MarketConfig.getResId(owner.resources, "dialog_ok", "string"),
								new DetailLoginClickListener(this, activity)).create().show();
			}
			if (!MarketConfig.busy && owner.manager.pendingData != null
					&& owner.manager.pendingData.status == 1)
				owner.manager.pendingData = null;
		}
	}
}
