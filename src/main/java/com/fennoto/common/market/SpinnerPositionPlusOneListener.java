/*
 * Stores the spinner position plus one in ParameterActivity.languageIndex, so position 0 gives 1
 * and position 2 gives 3. An empty selection keeps the last value.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

class SpinnerPositionPlusOneListener implements AdapterView.OnItemSelectedListener {
	final ParameterActivity owner;

	SpinnerPositionPlusOneListener(ParameterActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		owner.languageIndex = pos + 1;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
