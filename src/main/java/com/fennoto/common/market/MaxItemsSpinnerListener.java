/*
 * Copies the max-items spinner's zero-based position into ParameterActivity.maxItemsIndex. An
 * empty selection keeps the previous index.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

class MaxItemsSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ParameterActivity owner;

	MaxItemsSpinnerListener(ParameterActivity activity) {
		owner = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		// The raw position is kept, so the third entry stores 2.
		owner.maxItemsIndex = pos;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
