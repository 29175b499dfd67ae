/*
 * Handles a pick from the system menu opened by showSystemMenu, using the item's position in the
 * systemlist array. Positions 0, 4, 5 and 6 start ParameterActivity, ServiceActivity, DutyActivity
 * and TradeTelActivity with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance is brought
 * forward. Positions 1, 2 and 3 show FlowDialog, VersionDialog and HelpDialog. Any other position
 * does nothing.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class MenuDialogListener
implements DialogInterface.OnClickListener
{
	MenuDialogListener(MarketTableActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int paramInt) {
		switch (paramInt) {
		case 0:
			Intent localIntent2 = new Intent();
			localIntent2.setClass(this.owner, ParameterActivity.class);
			localIntent2.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.owner.startActivity(localIntent2);
			break;
		case 1:
			new FlowDialog(this.owner).show();
			break;
		case 2:
			new VersionDialog(this.owner).show();
			break;
		case 3:
			new HelpDialog(this.owner).show();
			break;
		case 4:
			Intent localIntent1 = new Intent();
			localIntent1.setClass(this.owner, ServiceActivity.class);
			localIntent1.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.owner.startActivity(localIntent1);
			break;
		case 5:
			Intent localIntent3 = new Intent();
			localIntent3.setClass(this.owner, DutyActivity.class);
			localIntent3.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.owner.startActivity(localIntent3);
			break;
		case 6:
			Intent localIntent4 = new Intent();
			localIntent4.setClass(this.owner, TradeTelActivity.class);
			localIntent4.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			this.owner.startActivity(localIntent4);
		}
	}
	final MarketTableActivity owner;
}
