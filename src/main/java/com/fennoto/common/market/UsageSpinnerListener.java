/*
 * Copies the usage spinner's zero-based position into ParameterActivity.usageIndex. An empty
 * selection leaves the stored index unchanged.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

class UsageSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ParameterActivity owner;

	UsageSpinnerListener(ParameterActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		owner.usageIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
