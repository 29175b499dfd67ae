/*
 * After the user accepts an update, closes that prompt and shows a three-item dialog for choosing
 * how to update. The first two items are always the local and market update strings. The third
 * item and the click handler depend on the broker code: "BCI", in any letter case, gets
 * exit_update with GoogleMarketPromptListener, and every other code gets key_cancel with
 * GoogleMarketPromptSimpleListener.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

class UpdateModeListener implements android.content.DialogInterface.OnClickListener {
	final UpdateHandler owner; 
	
	UpdateModeListener(UpdateHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 选择更新方式
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity)
				.setTitle(MarketConfig.getResourceId(owner.getResources(),
						"market_select_updatemode", "string"));
		if ("BCI".equalsIgnoreCase(MarketConfig.brokerCode)) {
			builder.setItems(
					new String[] {
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"market_select_localupdate",
													"string")),
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"market_select_marketupdate",
													"string")),
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"exit_update", "string")) },
					new GoogleMarketPromptListener(this)); // 关闭软件
		} else {
			builder.setItems(
					new String[] {
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"market_select_localupdate",
													"string")),
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"market_select_marketupdate",
													"string")),
							owner.getResources()
									.getString(
											MarketConfig.getResourceId(
													owner.getResources(),
													"key_cancel", "string")) },
					new GoogleMarketPromptSimpleListener(this)); // 取消更新
		}
		// 创建提示框实例
		AlertDialog dialog2 = builder.create();
		dialog2.show();
		// Made non-cancellable after it is shown, so neither the back key nor a touch outside can
		// close it, and the user must pick one of the items.
		dialog2.setCancelable(false);
		dialog2.setCanceledOnTouchOutside(false);
	}
}
