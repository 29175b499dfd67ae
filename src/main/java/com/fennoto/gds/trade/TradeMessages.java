/*
 * Shows trade feedback: a kickout dialog for codes "-202", "-8" and "-69", and a centered toast
 * for everything else. Numeric messages are treated as error codes and looked up in ErrorMessages.
 */
package com.fennoto.gds.trade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.BaseResult;
import com.fennoto.gds.trade.service.ErrorMessages;

/**
 * 显示交易提示信息
 */
public class TradeMessages {

	private static Resources resources;

	/**
	 * A single kickout dialog is kept, so showing another dismisses the previous one first.
	 */
	private static AlertDialog dialog;

	public static void showResponse(Activity activity, BaseResult result) {
		showResponse(activity, result, true);
	}

	public static void showResponse(Activity activity, BaseResult result, boolean shortDisplay) {
		// A null result is shown as code "-32". Otherwise text is preferred, unless the code is a
		// kickout code, which is passed on so the dialog opens.
		if (result == null)
			showMessage(activity, "-32", shortDisplay);
		else if (result.message != null && !"-202".equals(result.code) && !"-8".equals(result.code)
				&& !"-69".equals(result.code))
			TradeMessages.showMessage(activity, result.message, shortDisplay);
		else
			TradeMessages.showMessage(activity, result.code, shortDisplay);
	}

	public static void showMessage(Activity activity, String message) {
		showMessage(activity, message, true);
	}

	public static void showMessage(Activity activity, String message, boolean shortDisplay) {
		resources = activity.getResources();
		// Null or blank messages show nothing.
		if (message == null || "".equals(message.trim()))
			return;
		if ("-202".equals(message) || "-8".equals(message) || "-69".equals(message)) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			// The dialog has only an exit button, and BackKeyListener blocks Back, so the user
			// must exit.
			dialog = new AlertDialog.Builder(activity)
					.setMessage(
							MarketConfig.getResId(resources, "trade_kickout_tips", "string"))
					.setPositiveButton(
							MarketConfig.getResId(resources, "exit_label", "string"),
							new KickoutExitListener(activity)).setOnKeyListener(new BackKeyListener()).show();
			return;
		}
		// "-32" parses and is replaced by its lookup text. Non-numeric text throws here and is
		// shown unchanged.
		try {
			Integer.parseInt(message);
			message = ErrorMessages.getInstance().getMessage(message);
		} catch (Exception e) {
		}

		Toast toast = Toast.makeText(activity, message, shortDisplay ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
