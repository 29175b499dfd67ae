/*
 * When the contact picker is confirmed, saves every ticked contact as a trade-phone entry.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

class TradeTelMultiConfirmListener implements DialogInterface.OnClickListener {
	final TradeTelActivity activity;

	TradeTelMultiConfirmListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = activity.checkedContacts.length;
		for (int i = 0; i < size; i++) {
			if (activity.checkedContacts[i]) {
				String setting = activity.contactItems[i];
				// Each ticked entry must contain a colon. The text before the first colon is the
				// name and the rest is the number, so "A:12-34" saves "A" and "12-34".
				String name = setting.substring(0, setting.indexOf(":"));
				String tel = setting.substring(setting.indexOf(":") + 1);
				activity.saveTel(-1, name, tel, activity);
				// Sent once per saved entry, so the list is redrawn after each one.
				activity.handler.sendEmptyMessage(0);
			}
		}
	}
}
