/*
 * Remembers the selected spinner position on the activity and in its shared preferences under key
 * "Index", so the choice is still there after a restart.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 保存券商选中事件
 */
class IndexSelectedListener implements AdapterView.OnItemSelectedListener {
	final LoginActivity activity;

	IndexSelectedListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		activity.savedServerIndex = position;
		// commit writes the preference synchronously on the calling thread.
		activity.prefs.edit().putInt("Index", position).commit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
