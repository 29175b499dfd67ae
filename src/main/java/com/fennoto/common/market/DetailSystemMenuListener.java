/*
 * Opens the settings, dialogs and info screens picked in the system list dialog of a DetailList
 * screen, by item position.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class DetailSystemMenuListener implements DialogInterface.OnClickListener {
	
	final DetailMenuListener menuListener;
	
	DetailSystemMenuListener(DetailMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positions follow the order of the systemlist array, so reordering that array changes
		// which screen opens; positions other than 0 to 6 do nothing.
		switch (which) {
			case 0: // 参数设置
				{
					Intent intent = new Intent();
					intent.setClass(menuListener.detailList, ParameterActivity.class);
					menuListener.detailList.startActivity(intent);
				}
				break;
			case 1: // 流量显示
				new FlowDialog(menuListener.detailList).show();
				break;
			case 2: // 版本信息
				new VersionDialog(menuListener.detailList).show();
				break;
			case 3: // 帮助信息
				new HelpDialog(menuListener.detailList).show();
				break;
			case 4: // 服务热线
				{
					Intent intent = new Intent();
					intent.setClass(menuListener.detailList, ServiceActivity.class);
					menuListener.detailList.startActivity(intent);
				}
				break;
			case 5: // 责任声明
				{
					Intent intent = new Intent();
					intent.setClass(menuListener.detailList, DutyActivity.class);
					menuListener.detailList.startActivity(intent);
				}
				break;
			case 6: // 交易交收电话
				{
					Intent intent = new Intent();
					intent.setClass(menuListener.detailList, TradeTelActivity.class);
					// Only TradeTelActivity is started with reorder-to-front; the other screens
					// start as new entries.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					menuListener.detailList.startActivity(intent);
				}
				break;
		}
	}
}
