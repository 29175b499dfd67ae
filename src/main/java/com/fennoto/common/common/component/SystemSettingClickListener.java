/*
 * Acts on a choice from the system settings list shown by ToolBarMenuListener, using the toolbar's
 * context for everything it opens. Positions 0, 4, 5 and 6 start an activity, positions 1 to 3
 * show a new dialog, and any other position does nothing.
 */
package com.fennoto.common.common.component;

import android.content.DialogInterface;
import android.content.Intent;

import com.fennoto.common.market.DutyActivity;
import com.fennoto.common.market.FlowDialog;
import com.fennoto.common.market.HelpDialog;
import com.fennoto.common.market.ParameterActivity;
import com.fennoto.common.market.ServiceActivity;
import com.fennoto.common.market.TradeTelActivity;
import com.fennoto.common.market.VersionDialog;

/**
 * 系统设置,for dialog 单击事件
 *
 */
class SystemSettingClickListener implements android.content.DialogInterface.OnClickListener
{
	final ToolBarMenuListener menuListener;
	
	SystemSettingClickListener(ToolBarMenuListener menu)
	{
		super();
		this.menuListener = menu;
	}

	
	/**
	 * which标记，0~6分别从上到下
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		Intent intent;
		// which is the row index in the systemlist array, counted from 0.
		switch (which) {
		case 0: // 1,参数设置
			intent = new Intent();
			intent.setClass(menuListener.toolBar.context, ParameterActivity.class);
			// REORDER_TO_FRONT brings an already running instance of the activity forward instead
			// of stacking another; the three other activity cases use the same flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menuListener.toolBar.context.startActivity(intent);
			break;

		case 1: // 2,流量统计
			// A fresh dialog object is made on every choice.
			new FlowDialog(menuListener.toolBar.context).show();
			break;

		case 2: // 3,版本更新
			new VersionDialog(menuListener.toolBar.context).show();
			break;

		case 3: // 4,帮助
			new HelpDialog(menuListener.toolBar.context).show();
			break;

		case 4: // 5,在线服务
			intent = new Intent();
			intent.setClass(menuListener.toolBar.context, ServiceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menuListener.toolBar.context.startActivity(intent);
			break;

		case 5: // 6,责任声明
			intent = new Intent();
			intent.setClass(menuListener.toolBar.context, DutyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menuListener.toolBar.context.startActivity(intent);
			break;

		case 6: // 7,交易电话
			intent = new Intent();
			intent.setClass(menuListener.toolBar.context, TradeTelActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			menuListener.toolBar.context.startActivity(intent);
			break;
		}
	}
}
