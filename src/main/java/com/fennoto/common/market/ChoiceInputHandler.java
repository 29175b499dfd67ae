/*
 * Turns a finished stock lookup into screen output. When queryManager holds a ProductGroup with
 * status 1, it becomes choiceInput.stockRequest and pendingData is cleared, so a later message
 * cannot reuse it. A group with no members shows a centred not-found toast. A single member is
 * added straight to the user's choices. Several members open SearchList so the user can pick one,
 * passing the group and "ChoiceInput" as the next activity.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.Credential;
import com.fennoto.common.market.model.ProductGroup;

/**
 * 接收查询返回的结果，根据结果展示界面
 */
class ChoiceInputHandler extends Handler {
	final ChoiceInput choiceInput;

	ChoiceInputHandler(ChoiceInput choiceInput) {
		this.choiceInput = choiceInput;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message content is unused; the result is read from queryManager.pendingData.
		super.handleMessage(msg);
		// 请求后的结果
		if (choiceInput.queryManager.pendingData != null
				&& choiceInput.queryManager.pendingData.status == 1
				&& choiceInput.queryManager.pendingData instanceof ProductGroup) {
			// MarketConfig.updating is true only while stockRequest is being replaced.
			MarketConfig.updating = true;
			choiceInput.stockRequest = (ProductGroup) choiceInput.queryManager.pendingData;
			MarketConfig.updating = false;
			// 请求成功，不再使用。
			choiceInput.queryManager.pendingData = null;
			if (choiceInput.stockRequest.members.size() == 0) {
				// 股票代码不存在，请检查输入后重试
				Toast dialog = Toast.makeText(choiceInput, MarketConfig.getResourceId(choiceInput.resources,
						"choice_nostock", "string"), Toast.LENGTH_SHORT);
				dialog.setGravity(Gravity.CENTER, 0, 0);
				dialog.show();
			} else {
				// 只有一个股票
				if (choiceInput.stockRequest.members.size() == 1) {
					choiceInput.selectedCode = choiceInput.stockRequest.members.get(0).user;
					NetDialogs.addUserChoice(choiceInput, choiceInput.selectedCode);
				} else {
					// 找到多个股票
					Intent intent = new Intent();
					intent.setClass(choiceInput, SearchList.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("stockcode", choiceInput.stockRequest);
					bundle.putString("nextactivity", "ChoiceInput");
					intent.putExtras(bundle);
					// REORDER_TO_FRONT brings an existing SearchList forward instead of stacking
					// another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					choiceInput.startActivity(intent);
				}
			}
		}
	}

}
