/*
 * Wraps an indeterminate ProgressDialog that is built anew on every show, after any earlier one is
 * dismissed. Message and cancelable are read only when the dialog is built, so changing them
 * affects the next show, not a dialog already on screen.
 */
package com.fennoto.common.common.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 加载对话框,主要用于解决转圈
 *
 */
public class LoadingDialog
{
	private ProgressDialog dialog;
	private Context context;
	private CharSequence message;
	private boolean cancelable = true; // 可否通过后退键取消对话框

	public LoadingDialog(Context context)
	{
		this.context    = context;
	}

	public LoadingDialog(Context context,CharSequence message)
	{
		this.context    = context;
		this.message    = message;
	}

	private ProgressDialog createDialog(Context context,CharSequence message)
	{
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);     // 不确定模式
		dialog.setMax(100);
		dialog.incrementProgressBy(30);
		dialog.incrementSecondaryProgressBy(70);
		dialog.setCancelable(cancelable);     // 可否通过按后退键消失
		// The dialog is shown before its window attributes change; a dimAmount of 0.01 keeps the
		// dim behind it almost invisible.
		dialog.show();

		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
		wlp.dimAmount = 0.01f;
		dialog.getWindow().setAttributes(wlp);

		// The back-key listener is attached only to cancelable dialogs.
		if(cancelable){
			dialog.setOnKeyListener(new LoadingDialogKeyListener(this,dialog));
		}
		return dialog;
	}

	/**
	 * 设置提示内容
	 * @param message
	 */
	public void setMessage(CharSequence message){
		this.message = message;
	}
	/**
	 * 请参阅setOnKeyListener
	 * @param cancelable
	 */
	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	/**
	 * 是否有显示
	 * @return
	 */
	public boolean isShowing()
	{
		// False until show has been called at least once.
		if(dialog!=null){
			return dialog.isShowing();
		}
		return false;
	}


	/**
	 * 显示
	 */
	public void show()
	{
		// 先关闭已有的对话框
		dismiss();

		dialog = createDialog(context,message);
	}

	/**
	 * 关闭
	 */
	public void dismiss()
	{
		if(dialog!=null){
			dialog.dismiss();
		}
	}

}
