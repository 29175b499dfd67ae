/*
 * Key handler for the network-settings dialog that consumes both the press and the release of the
 * back key. On the release it opens the main screen unless the context is the login screen. All
 * other keys pass on unhandled.
 */
package com.fennoto.common.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.MainActivity;

class MainBackKeyListener implements DialogInterface.OnKeyListener {
	private final Context context;

	MainBackKeyListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				ret = true;// 消费键事件
				if(event.getAction() == KeyEvent.ACTION_UP && !(context instanceof LoginActivity)){
					context.startActivity(new Intent(context,MainActivity.class));
				}
				break;
			default:
				ret = false;
				break;
		}
		return ret;
	}
}
