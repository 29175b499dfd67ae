/*
 * Lets the user pick a market code, a group and a sort order from three spinners, then opens
 * RankList with them. onCreate loads the code keys. initCodeSpinner pairs the keys with display
 * values and prunes both by configuration flags. The chosen code decides which key and value
 * arrays fill the group spinner. The three selected positions are static, so they outlive each
 * instance and onResume puts them back. The OK button packs the selection into a Bundle, and any
 * other clicked view cancels.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;

/**
* 选择代码
*/
public class RankSpinner extends BaseStockActivity2 implements View.OnClickListener {
	/**
	 * Parsed as base-10 numbers. After initCodeSpinner prunes both arrays, position i here matches
	 * position i of the code spinner's display values.
	 */
	private String[] codeKeys = null;
	/**
	 * Set in loadGroupOptions together with the group spinner's adapter, so position i is the key
	 * of group entry i. onClick sends only its first character.
	 */
	private CharSequence[] groupKeys = null;
	private Spinner codeSpinner, groupSpinner, sortSpinner;
	private ArrayAdapter codeAdapter, groupAdapter, sortAdapter;
	/**
	 * Static, so every instance of this screen in the process shares one selection.
	 */
	static int selectedCodeIndex, selectedGroupIndex;
	private static int selectedSortIndex;
	private Resources resources20;
	boolean loaded = false;
	
	private void initCodeSpinner() {
		codeSpinner = (Spinner) findViewById(MarketConfig.getResId(resources20,"Code_Spinner", "id"));
		String[] codeValues = resources20.getStringArray(MarketConfig.getResId(resources20, "market_code_values", "array"));
		
		// Both arrays get the same exclusion argument so keys and displayed values stay aligned by
		// position. If only the values were pruned, onClick would send the key of a different row.
		if (!MarketConfig.isShowUSStockMarket) {
			codeKeys = NumberUtils.excludeIndexes(codeKeys, "4");
			codeValues = NumberUtils.excludeIndexes(codeValues, "4");
		}
		if (!MarketConfig.DISPLAY_TABLE_PART2) {
			codeKeys = NumberUtils.excludeIndexes(codeKeys, "3,2,1");
			codeValues = NumberUtils.excludeIndexes(codeValues, "3,2,1");
		}
		codeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, codeValues);
		codeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		codeSpinner.setAdapter(codeAdapter);
		// selectedCodeIndex is a position in the pruned array. The group spinner is filled for it
		// at once, so the group spinner exists before any selection listener fires.
		codeSpinner.setSelection(selectedCodeIndex);
		loadGroupOptions(selectedCodeIndex, selectedGroupIndex);
		
		codeSpinner.setOnItemSelectedListener(new RankSpinnerItemListener(this));
	}

	private void initSortSpinner() {
		sortSpinner = (Spinner) findViewById(MarketConfig.getResId(resources20, "Sort_Spinner", "id"));
		sortAdapter = ArrayAdapter.createFromResource(this, MarketConfig.getResId(resources20, "sort_type_values", "array"), android.R.layout.simple_spinner_item);
		sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setSelection(selectedSortIndex);
	}

	/**
	 * The parameters shadow the static fields. A key that does not parse falls back to 0, which
	 * matches no case, so groupKeys and the group spinner are left as they were. Keys -1, 65 and
	 * 66 share the first pair of arrays.
	 */
	void loadGroupOptions(int selectedCodeIndex, int selectedGrouptype) {
		int code = NumberUtils.parseIntOr(codeKeys[selectedCodeIndex], 0, 10);
		System.out.println("~~~~~~~~~~~~~~~~~~~~~~~　marketCode:"+code);
		switch (code) {
		case -1:
		case 65: 
		case 66: 
			groupKeys = resources20.getTextArray(MarketConfig.getResId(resources20,"group1_type_keys", "array"));
			fillGroupSpinner(MarketConfig.getResId(resources20,"group1_type_values", "array"), selectedGrouptype);
			break;
		case 69: 
			groupKeys = resources20.getTextArray(MarketConfig.getResId(resources20,"group_type_keys", "array"));
			fillGroupSpinner(MarketConfig.getResId(resources20,"group_type_values", "array"), selectedGrouptype);
			break;
		case 78: 
			groupKeys = resources20.getTextArray(MarketConfig.getResId(resources20,"group2_type_keys", "array"));
			fillGroupSpinner(MarketConfig.getResId(resources20,"group2_type_values", "array"), selectedGrouptype);
			break;
		}
	}

	/**
	 * The spinner is looked up again on each call and its adapter is replaced. The stored position
	 * is then applied to the new list.
	 */
	private void fillGroupSpinner(int values, int selectedGrouptype) {
		groupSpinner = (Spinner) findViewById(MarketConfig.getResId(resources20,"Group_Spinner", "id"));
		groupAdapter = ArrayAdapter.createFromResource(this, values, android.R.layout.simple_spinner_item);
		groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(groupAdapter);
		groupSpinner.setSelection(selectedGrouptype);
	}

	public void onClick(View v) {
		if (v.getId() == MarketConfig.getResId(resources20,"ButtonOk", "id")) {
			selectedCodeIndex = codeSpinner.getSelectedItemPosition();
			// 'E' and 'A' are the fallbacks sent when a spinner reports no valid position, such as
			// -1 when nothing is selected.
			char cur = 'E';
			if (selectedCodeIndex >= 0 && selectedCodeIndex < codeKeys.length) {
				// The numeric key is cast to a char, so the code is delivered as a single
				// character whose value is that number.
				cur = (char) NumberUtils.parseIntOr(codeKeys[selectedCodeIndex].toString(), 0, 10);
			}
			selectedGroupIndex = groupSpinner.getSelectedItemPosition();
			char group = 'A';
			if (selectedGroupIndex >= 0 && selectedGroupIndex < groupKeys.length) {
				group = groupKeys[selectedGroupIndex].charAt(0);
			}
			selectedSortIndex = sortSpinner.getSelectedItemPosition();
			// open the rank list with the chosen market, group and sort order
			Intent intent = new Intent();
			intent.setClass(this, RankList.class);
			Bundle bundle = new Bundle();
			bundle.putChar("code", cur);
			bundle.putChar("group", group);
			bundle.putInt("sort", selectedSortIndex);
			intent.putExtras(bundle);
			
			// With this flag an existing RankList is brought to the front instead of a new one
			// being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			removeFromStack();
			startActivity(intent);
		} else {
			// On the cancel path the original intent is handed back with RESULT_CANCELED.
			setResult(RESULT_CANCELED, getIntent());
			backToPreviousActivity(false);
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Resources and MarketConfig must be ready before any getResId call, and setContentView
		// must come before findViewById. codeKeys must be loaded before initCodeSpinner filters
		// and reads it.
		resources20 = this.getResources();
		MarketConfig.init(resources20);
		setTitle(MarketConfig.getResId(resources20,"reinquiry_title", "string"));
		setContentView(MarketConfig.getResId(resources20,"market_rank_spinner", "layout"));

		Button button = (Button) findViewById(MarketConfig.getResId(resources20,"ButtonOk", "id"));
		button.setOnClickListener(this);
		button = (Button) findViewById(MarketConfig.getResId(resources20,"ButtonCancel", "id"));
		button.setOnClickListener(this);

		codeKeys = resources20.getStringArray(MarketConfig.getResId(resources20,"market_code_keys", "array"));
		initCodeSpinner();
		initSortSpinner();
		super.registerActivity(this);
	}

	protected void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		// Reapplies the static selections, which another instance may have changed meanwhile.
		codeSpinner.setSelection(selectedCodeIndex);
		groupSpinner.setSelection(selectedGroupIndex);
		sortSpinner.setSelection(selectedSortIndex);
	}
}
