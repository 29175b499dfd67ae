/*
 * Opens the system screen's sub-pages from a list, where the clicked position picks the target
 * activity: positions 0 to 5 map in order to the parameter, flow, version, help, service and duty
 * screens.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SystemItemClick implements AdapterView.OnItemClickListener {
	final SystemActivity activity;

	SystemItemClick(SystemActivity systemActivity) {
		this.activity = systemActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View paramView,
			int paramInt, long paramLong) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Position 6 starts the trade telephone screen with its own Intent, without the reorder
		// flag, and is left out of the shared start call below.
		switch (paramInt) {
		case 0:
			intent.setClass(this.activity, ParameterActivity.class);
			break;
		case 1:
			intent.setClass(this.activity, FlowActivity.class);
			break;
		case 2:
			intent.setClass(this.activity, VersionActivity.class);
			break;
		case 3:
			intent.setClass(this.activity, HelpActivity.class);
			break;
		case 4:
			intent.setClass(this.activity, ServiceActivity.class);
			break;
		case 5:
			intent.setClass(this.activity, DutyActivity.class);
			break;
		case 6:
			Intent localIntent2 = new Intent(this.activity,
					TradeTelActivity.class);
			this.activity.startActivity(localIntent2);
			break;
		default:
			break;
		}
		if (paramInt != 6)
			this.activity.startActivity(intent);
	}
}
