/*
 * Maps the position picked in the settings list to a screen. Positions 0, 4, 5 and 6 open
 * activities brought to the front, positions 1 to 3 show dialogs built on menu.trend, and any
 * other position does nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class SystemListClickListener implements DialogInterface.OnClickListener {
	final MoreMenuListener menu;
	
	SystemListClickListener(MoreMenuListener menu){
		this.menu = menu;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The case numbers must match the order of entries in the "systemlist" array that
		// MoreMenuListener builds the dialog from.
		switch(which){
		//系统参数
		case 0:
			Intent intent=new Intent();
			intent.setClass(menu.trend, ParameterActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.trend.startActivity(intent);
			break;
		//资金流程
		case 1:
			new FlowDialog(menu.trend).show();
			break;
		//版本
		case 2:
			new VersionDialog(menu.trend).show();
			break;
		//帮助
		case 3:
			new HelpDialog(menu.trend).show();
			break;
		//系统服务
		case 4:
			// The intent variable declared in case 0 is reused here because all cases of a switch
			// share one scope.
			intent=new Intent();
			intent.setClass(menu.trend, ServiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.trend.startActivity(intent);
			break;
		//值班
		case 5:
			intent=new Intent();
			intent.setClass(menu.trend, DutyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.trend.startActivity(intent);
			break;
		//紧急电话
		case 6:
			intent=new Intent();
			intent.setClass(menu.trend, TradeTelActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menu.trend.startActivity(intent);
			break;
		}
	}
}
