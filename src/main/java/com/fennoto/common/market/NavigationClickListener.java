/*
 * Turns the position tapped in the menu dialog into an action: it either starts a screen from the
 * menu's activity or shows the flow, version or help dialog over it.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

/** 菜单点击监听 */
class NavigationClickListener implements DialogInterface.OnClickListener {
	final TeletextTradeClick menu;

	NavigationClickListener(TeletextTradeClick menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's position, so these cases must follow the order of the menu's
		// item list. Positions outside 0 to 6 do nothing.
		switch (which) {
		case 0:
			Intent intent = new Intent();
			intent.setClass(menu.activity, ParameterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.activity.startActivity(intent);
			break;

		case 1:
			// Dialogs are not kept between taps, so each tap builds and shows a new one.
			FlowDialog flowDialog = new FlowDialog(menu.activity);
			flowDialog.show();
			break;

		case 2:
			VersionDialog versionDialog = new VersionDialog(menu.activity);
			versionDialog.show();
			break;
		case 3:// 帮助

			HelpDialog helpdialog = new HelpDialog(menu.activity);
			helpdialog.show();

			break;
		case 4:// 服务

			Intent serIntent = new Intent();
			serIntent.setClass(menu.activity, ServiceActivity.class);
			serIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.activity.startActivity(serIntent);
			break;
		case 5:// 免责声明

			Intent dutyIntent = new Intent();
			dutyIntent.setClass(menu.activity, DutyActivity.class);
			dutyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.activity.startActivity(dutyIntent);
			break;
		case 6:// 交易电话设置

			Intent telIntent = new Intent();
			telIntent.setClass(menu.activity, TradeTelActivity.class);
			telIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.activity.startActivity(telIntent);
			break;

		default:
			break;
		}
	}
}
