/*
 * Saves the name and number typed in the trade-phone edit dialog only when both are non-blank
 * after trimming. It then hides the error text, closes the dialog and sends message 0 so the list
 * is redrawn. Otherwise it shows the error text and keeps the dialog open.
 */
package com.fennoto.common.market;

import android.view.View;

public class TradeTelAddClickListener implements View.OnClickListener {
	final TradeTelActivity activity;

	public TradeTelAddClickListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tvName = activity.nameEdit.getText().toString();
		String tvTel = activity.numberEdit.getText().toString();
		boolean ifHasNull = false;
		if (null != tvName
				&& !"".equals(tvName.trim())
				&& null != tvTel
				&& !"".equals(tvTel.trim())) {
			activity.saveTel(activity.nameEdit.getId(), tvName, tvTel, activity);
			ifHasNull = false;
			activity.errorText.setVisibility(View.GONE);
			activity.editDialog.dismiss();
			activity.handler.sendEmptyMessage(0);
		} else {
			ifHasNull = true;
		}
		if (ifHasNull)
			activity.errorText.setVisibility(View.VISIBLE);
	}

}
