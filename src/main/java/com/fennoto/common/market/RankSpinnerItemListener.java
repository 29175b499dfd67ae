/*
 * Reacts to market spinner selections by loading that market's group options, and skips the first
 * callback so that no load happens during setup.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.AdapterView;

/**
 * 市场下拉框选择事件
 *
 */
class RankSpinnerItemListener implements AdapterView.OnItemSelectedListener {

	/**
	 * 下拉框
	 */
	final RankSpinner spinner;

	/**
	 * 构造下拉框选择事件处理类
	 *
	 * @param spinner 下拉框
	 */
	RankSpinnerItemListener(RankSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The first selection callback only sets loaded.
		if (!spinner.loaded) {
			spinner.loaded = true;
		} else {
			// A market other than the stored selectedCodeIndex starts at group 0; the same market
			// restores selectedGroupIndex.
			if (position != RankSpinner.selectedCodeIndex) {
				spinner.loadGroupOptions(position, 0);
			} else {
				spinner.loadGroupOptions(position, RankSpinner.selectedGroupIndex);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}
}
