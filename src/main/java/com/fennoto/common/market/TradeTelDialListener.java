/*
 * Handles a pick from the trade telephone list that TradeTelClickListener builds in
 * BaseActivity.stockCodes. An entry containing a colon is dialed, and an entry without one is
 * treated as a label.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class TradeTelDialListener implements DialogInterface.OnClickListener{
	final TradeTelClickListener owner;
	
	TradeTelDialListener(TradeTelClickListener owner){
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		String obj = BaseActivity.stockCodes[which];
		if (obj.indexOf(":") == -1) {
			// Only the second-to-last label opens TradeTelActivity; that slot holds the trade_tel
			// entry when the broker is not CSC. The last entry, cancel, only dismisses the dialog.
			if (which == (BaseActivity.stockCodes.length - 2)) {
				Intent intent2 = new Intent(owner.activity,
						TradeTelActivity.class);
				owner.activity.startActivity(intent2);

			}
		} else {
			// Takes the text after the first colon, then trims it and removes hyphens. For
			// example, "Desk: 852-1234" gives " 852-1234", then "852-1234", then tel:8521234.
			String tellStr = obj.substring(obj.indexOf(":") + 1,
					obj.length());

			// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
			Intent intent2 = new Intent(Intent.ACTION_CALL, Uri
					.parse(new StringBuilder("tel:").append(
							tellStr.trim().replaceAll("-", "")).toString()));

			owner.activity.startActivity(intent2);
		}
		dialog.dismiss();
	}
}
