/*
 * Closes the trade-phone edit dialog when the bound view is clicked, saving nothing that was
 * typed.
 */
package com.fennoto.common.market;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final TradeTelActivity activity;

	DismissClickListener(TradeTelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editDialog.dismiss();
	}
}
