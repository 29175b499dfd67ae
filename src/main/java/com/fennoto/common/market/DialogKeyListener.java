/*
 * Closes DetailTrend's progress dialog when the back key reaches it.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.view.KeyEvent;

//进度条对话框按键监听器
class DialogKeyListener implements DialogInterface.OnKeyListener
{
	final DetailTrend trend;
	
	DialogKeyListener(DetailTrend trend){
		this.trend=trend;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		//手机返回键
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//关闭进度条
			trend.progressDialog.dismiss();
		}
		// Returns false so the key event still goes on to the dialog's own handling.
		return false;
	}
}
