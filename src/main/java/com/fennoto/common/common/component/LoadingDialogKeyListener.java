/*
 * Closes a loading dialog when the back key arrives; returning false leaves the key event
 * unconsumed, so the dialog's default handling still runs.
 */
package com.fennoto.common.common.component;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

class LoadingDialogKeyListener implements android.content.DialogInterface.OnKeyListener
{
	private final ProgressDialog dialog;
	final LoadingDialog owner;

	LoadingDialogKeyListener(LoadingDialog owner, ProgressDialog progressdialog)
	{
		super();
		this.owner = owner;
		dialog = progressdialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dialog.dismiss();
		}

		return false;
	}
}
