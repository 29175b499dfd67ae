/*
 * Turns a menu choice into navigation by comparing the chosen text resource id with ids looked up
 * by name for the home, optional, rank, system settings and trade strings. Home, optional and rank
 * each set an activity class. System settings instead shows a list dialog handled by
 * SystemSettingClickListener and returns. Trade loads the class named in
 * MarketConfig.loginClassName.
 */
package com.fennoto.common.common.component;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.WindowManager;

import com.fennoto.common.market.ChoiceList;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.RankList;
import com.fennoto.common.market.config.MarketConfig;

/**
 * 工具栏监听器
 *  Android菜单项的选中事件监听器
 */
class ToolBarMenuListener implements MenuSelectListener
{
	final ToolBar toolBar;

	ToolBarMenuListener(ToolBar toolbar)
	{
		super();
		toolBar = toolbar;
	}

	/**
	 * 当单击对话框行时触发
	 * @param id
	 */
	@Override
	public void onItemSelected(int id)
	{
		// One intent serves every branch; the flag and startActivity at the end apply to whichever
		// class was set.
		Intent intent = new Intent();

		int resID = MarketConfig.getResourceId(toolBar.resources, "menu_home", "string");
		if (resID == id) { // 1,首页
			intent.setClass(toolBar.context, MainActivity.class);
		} else if (MarketConfig.getResourceId(toolBar.resources,"menu_optional", "string") == id) { // 2,自选
			intent.setClass(toolBar.context, ChoiceList.class);
		} else if (MarketConfig.getResourceId(toolBar.resources,"menu_rank", "string") == id) { // 3,统计
			intent.setClass(toolBar.context, RankList.class);
		} else if( MarketConfig.getResourceId(toolBar.resources,"menu_systemsetting", "string") == id) { // 4,管理

			AlertDialog dialog = (new android.app.AlertDialog.Builder(toolBar.context))
				.setItems(MarketConfig.getResourceId(toolBar.resources,"systemlist", "array"),
					new SystemSettingClickListener(this)).show();

			// Window attributes change after show; a dimAmount of 0.001 makes the dim behind the
			// list almost invisible.
			WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
			wlp.dimAmount = 0.001f;
			dialog.getWindow().setAttributes(wlp);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			return;
		}else if (MarketConfig.getResourceId(toolBar.resources,"menu_trade", "string") == id) { // 5,交易
			// Both loginType branches load the same class by reflection; a ClassNotFoundException
			// is printed and the method returns without starting anything.
			if(MarketConfig.loginType != 0)
			{
				try {
					// If the class is missing, nothing is started.
					intent.setClass(toolBar.context,Class.forName(MarketConfig.loginClassName));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return;
				}
			}else{
				try {
					intent.setClass(toolBar.context, Class.forName(MarketConfig.loginClassName));
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					return;
				}
			}
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		toolBar.context.startActivity(intent);
	}
}
