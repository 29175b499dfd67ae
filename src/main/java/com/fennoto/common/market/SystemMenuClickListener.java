/*
 * Click handler for the system list dialog opened from the price detail menu. The clicked position
 * picks an action: 0 opens ParameterActivity and 1 to 3 show FlowDialog, VersionDialog or
 * HelpDialog. Positions 4 to 6 open ServiceActivity, DutyActivity or TradeTelActivity. Activities
 * use REORDER_TO_FRONT, and any other position does nothing. owner.owner is the PriceDetail screen
 * that serves as the context.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;
import android.content.Intent;

class SystemMenuClickListener implements DialogInterface.OnClickListener {
	final PriceDetailActionListener owner;

	SystemMenuClickListener(PriceDetailActionListener listener) {
		owner = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent _intent;
		// The cases follow the entry order of the "systemlist" array, so reordering that array
		// changes which action each entry runs.
		switch (which) {
		case 0:
			_intent = new Intent();
			_intent.setClass(owner.owner, ParameterActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.owner.startActivity(_intent);
			break;
		case 1:
			new FlowDialog(owner.owner).show();
			break;
		case 2:
			new VersionDialog(owner.owner).show();
			break;
		case 3:
			new HelpDialog(owner.owner).show();
			break;
		case 4:
			_intent = new Intent();
			_intent.setClass(owner.owner, ServiceActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.owner.startActivity(_intent);
			break;
		case 5:
			_intent = new Intent();
			_intent.setClass(owner.owner, DutyActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.owner.startActivity(_intent);
			break;
		case 6:
			_intent = new Intent();
			_intent.setClass(owner.owner, TradeTelActivity.class);
			_intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			owner.owner.startActivity(_intent);
			break;
		default:
			break;
		}
	}
}
