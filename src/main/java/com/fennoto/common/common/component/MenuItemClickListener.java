/*
 * The dialog is cancelled on every tap, and only cells before the Cancel cell pass their text
 * resource id to the listener, when one is set.
 */
package com.fennoto.common.common.component;

import android.view.View;
import android.widget.AdapterView;

/**
 * 工具栏Menu.监听网格OnItemClick的处理
 */
class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
	final MenuDialog menu;

	MenuItemClickListener(MenuDialog dialog)
	{
		menu = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int id, long l)
	{
		menu.dialog.cancel();
		if(menu.textIds.length != id &&  menu.listener !=null){
			menu.listener.onItemSelected(menu.textIds[id]);
		}
	}
}
