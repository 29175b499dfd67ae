/*
 * Dialog click listener that terminates the whole process with System.exit(1) on any button click.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

/**
 * root后退出点击事件
 *
 */
class ExitClickListener implements DialogInterface.OnClickListener {
	final StartHandler handler;

	ExitClickListener(StartHandler activity) {
		this.handler = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		System.exit(1);
	} 
}
