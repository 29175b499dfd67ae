/*
 * Lets a second press of the menu key dismiss the menu dialog; returning false never consumes the
 * key event.
 */
package com.fennoto.common.common.component;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 工具栏Menu键,监听，退
 */
class MenuKeyListener implements android.content.DialogInterface.OnKeyListener {

	final MenuDialog menu;

	MenuKeyListener(MenuDialog dialog) {
		menu = dialog;
	}
	
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
	{
		// Pressing the menu key again closes the grid.
		if (keyCode == KeyEvent.KEYCODE_MENU) //再按一次关闭
		{
			dialogInterface.dismiss();
		}
		return false;
	}
}
