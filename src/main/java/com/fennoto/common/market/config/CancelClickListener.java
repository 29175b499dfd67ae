/*
 * The cancel button sets the reflected showing flag to true, as a correct password does.
 */
package com.fennoto.common.market.config;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MarketConfig.setDialogShowing(dialog, true);
}
}
