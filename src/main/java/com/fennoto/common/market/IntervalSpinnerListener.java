/*
 * Copies the interval spinner's zero-based position into ParameterActivity.intervalIndex. An empty
 * selection leaves the last stored index unchanged.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

class IntervalSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ParameterActivity owner;

	IntervalSpinnerListener(ParameterActivity activity) {
		owner = activity;
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// Position is stored unchanged, so the first entry gives 0.
		owner.intervalIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
