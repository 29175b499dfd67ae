/*
 * Shows a settings screen whose four spinners and push checkbox mirror the static fields of
 * MarketConfig, and writes the choices back when OK is pressed. onCreate loads the four text
 * arrays, builds the toolbars and spinners, and registers the activity; onResume re-selects every
 * control from MarketConfig. onClick reads the index fields, sets the default Locale and updates
 * MarketConfig and the userinfo table. If the language changed, it also clears
 * MarketConfig.nameMap and finishes other active activities before navigating back.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.util.List;
import java.util.Locale;

public class ParameterActivity extends BaseStockActivity2 implements
		View.OnClickListener {

	/**
	 * Its entries are decimal page sizes; the selected entry's text becomes MarketConfig.pageSize.
	 */
	private Spinner maxItemsSpinner;
	private Spinner languageSpinner, intervalSpinner, usageSpinner;
	private CheckBox pushCheckBox;
	private ArrayAdapter languageAdapter, usageAdapter, maxItemsAdapter,
			intervalAdapter;
	/**
	 * Positions chosen in the spinners. They default to 0, and this class only reads them, in
	 * onClick. The listeners that receive this activity are passed it so they can report
	 * selections.
	 */
	int languageIndex, usageIndex, maxItemsIndex, intervalIndex;
	/**
	 * Loaded from string-array resources in onCreate and null until then; each setup method and
	 * onResume reads them.
	 */
	private CharSequence[] languageNames = null;
	private CharSequence[] usageNames = null;
	private CharSequence[] maxItemsNames = null;
	private CharSequence[] intervalNames = null;
	Resources resources;

	private void setupLanguageSpinner() {
		languageSpinner = (Spinner) findViewById(MarketConfig.getResourceId(resources,
				"System_Spinner1", "id"));
		languageAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, languageNames);
		languageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		languageSpinner.setAdapter(languageAdapter);
		// Spinner position 0 corresponds to MarketConfig.language 1, so a stored language of 2
		// selects the second entry.
		languageSpinner.setSelection(MarketConfig.language - 1);

		languageSpinner
				.setOnItemSelectedListener(new SpinnerPositionPlusOneListener(
						this));

	}

	private void setupUsageSpinner() {
		usageSpinner = (Spinner) findViewById(MarketConfig.getResourceId(resources,
				"System_Spinner2", "id"));
		usageAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, usageNames);
		usageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		usageSpinner.setAdapter(usageAdapter);
		// Unlike the language spinner, the stored colorScheme is used directly as the position.
		usageSpinner.setSelection(MarketConfig.colorScheme);
		usageSpinner.setOnItemSelectedListener(new UsageSpinnerListener(
				this));

	}

	/**
	 * Selects the entry whose decimal text equals MarketConfig.pageSize. If no entry matches, the
	 * spinner keeps its default position of 0.
	 */
	private void initMaxItemsSpinner() {
		maxItemsSpinner = (Spinner) findViewById(MarketConfig.getResourceId(resources,
				"System_Spinner3", "id"));
		maxItemsAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, maxItemsNames);
		maxItemsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		maxItemsSpinner.setAdapter(maxItemsAdapter);
		// The stored number is matched by parsing each entry. For example, a pageSize of 20
		// selects the entry whose text is "20". Unparsable entries become 0, so they never match a
		// positive size.
		for (int i = 0; i < maxItemsNames.length; i++)
			if (MarketConfig.pageSize == NumberUtils.parseIntOr(
					maxItemsNames[i].toString(), 0, 10)) {
				maxItemsSpinner.setSelection(i);
				break;
			}

		maxItemsSpinner
				.setOnItemSelectedListener(new MaxItemsSpinnerListener(this));
	}

	private void initIntervalSpinner() {

		intervalSpinner = (Spinner) findViewById(MarketConfig.getResourceId(resources,
				"System_Spinner4", "id"));
		intervalAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, intervalNames);
		intervalAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(intervalAdapter);

		// entry 0 means no automatic refresh
		if (MarketConfig.refreshInterval != 0) {

			// The search starts at 1 because entry 0 is reserved for the zero interval; the else
			// branch covers that case.
			for (int i = 1; i < intervalNames.length; i++)
				if (MarketConfig.refreshInterval == NumberUtils.parseIntOr(
						intervalNames[i].toString(), 0, 10)) {
					intervalSpinner.setSelection(i);
					break;
				}
		} else {
			intervalSpinner.setSelection(0);
		}

		intervalSpinner
				.setOnItemSelectedListener(new IntervalSpinnerListener(this));
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == MarketConfig.getResourceId(resources, "ButtonOk", "id")) {
			// Only indices 0 to 2 change the default Locale; any other value leaves it as it was.
			switch (languageIndex) {
			case 0:
				Locale.setDefault(new Locale("en", "US"));

				break;
			case 1:
				Locale.setDefault(new Locale("zh", "CN"));
				break;
			case 2:
				Locale.setDefault(new Locale("zh", "TW"));
				break;
			default:
				break;
			}
			int pushflag = 0;
			if (pushCheckBox.isChecked())
				pushflag = 1;

			// Captured before the loop below finishes other activities; the choice of how to
			// navigate back depends on it.
			Class lastClass = getPreviousActivityClass();

			boolean needUpdate = false;
			// Compares the stored language with the spinner index. When they differ, other screens
			// are closed so they are rebuilt with the new locale. MarketTableActivity instances
			// and this activity are kept.
			if (MarketConfig.language != languageIndex) {
				Log.i(getClass().getSimpleName(), "Language Changed!!!");
				needUpdate = true;
				// Cleared so that cached names are not reused after the language changes.
				MarketConfig.nameMap.clear();
				List<Activity> list = getActiveActivities();
				for (int i = 0; i < list.size(); i++) {
					Activity ac = list.get(i);
					if (ac instanceof MarketTableActivity || ac == this)
						continue;

					Log.v(getClass().getSimpleName(), ac + " is finished!!!");
					ac.finish();
				}
			}
			MarketConfig.language = languageIndex;
			MarketConfig.colorScheme = usageIndex;
			// If the selected text is not a decimal number, pageSize becomes 0.
			MarketConfig.pageSize = NumberUtils.parseIntOr(
					maxItemsNames[maxItemsIndex].toString(), 0, 10);
			// Index 0 always stores 0 (no refresh). Other entries are parsed, falling back to 1 if
			// the text is not a number.
			if (intervalIndex == 0)
				MarketConfig.refreshInterval = 0;
			else
				MarketConfig.refreshInterval = NumberUtils.parseIntOr(
						intervalNames[intervalIndex].toString(), 1, 10);
			MarketConfig.pushFlag = pushflag;

			{
				SqlHelper sqlHelper = new SqlHelper(this);
				// The statement is built by string concatenation, but every value is an int from
				// this method or MarketConfig. It has no WHERE clause, so it updates every row of
				// userinfo.
				sqlHelper.execSql("update userinfo set " + "language="
						+ languageIndex + ",usage=" + usageIndex + ",maxitems="
						+ MarketConfig.pageSize + ",interval=" + MarketConfig.refreshInterval
						+ ",pushflag=" + pushflag);

			}
			// Called after all MarketConfig fields are assigned, so applySettings sees the new
			// values.
			MarketConfig.applySettings();
			if (needUpdate) {

				// After a language change, the five list screens return through
				// backToPreviousActivity. Any other previous screen goes through navigateBackTo;
				// both are passed true.
				if (lastClass != RankList.class
						&& lastClass != SearchList.class
						&& lastClass != HistoryList.class
						&& lastClass != ChoiceList.class
						&& lastClass != IndexList.class)
					navigateBackTo(true);
				else
					backToPreviousActivity(true);
			} else {

				backToPreviousActivity(false);

			}
		} else if (v.getId() == MarketConfig
				.getResourceId(resources, "title_right", "id")) {
			Intent intent = new Intent();
			intent.setClass(this, InquiryActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		} else if (v.getId() == MarketConfig.getResourceId(resources, "ButtonCancel",
				"id")) {
			// Cancel discards the spinner choices: MarketConfig and the database are not touched.
			setResult(RESULT_CANCELED, getIntent());
			backToPreviousActivity(false);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		// Initialised before the first getResourceId lookup below.
		MarketConfig.init(resources);
		setContentView(MarketConfig.getResourceId(resources, "market_parameter", "layout"));

		ToolBar tb = new ToolBar(this, 0, null);
		tb.setTitle(MarketConfig.getResourceId(resources, "system_label", "string"));
		tb.setButtonText(MarketConfig.getResourceId(resources, "inquiry_text", "string"));
		tb.setmOnTabClickListener(new ParameterMenuListener(this));
		LinearLayout tll = (LinearLayout) findViewById(MarketConfig.getResourceId(
				resources, "topLinearLayout", "id"));
		tll.addView(tb);

		LinearLayout gbllv = (LinearLayout) findViewById(MarketConfig.getResourceId(
				resources, "bottomLinearLayout", "id"));

		// The bottom bar is built only if the layout container is still empty, so an existing bar
		// is never duplicated. It gets five tabs, each with a label and two drawables.
		if (gbllv.getChildCount() == 0) {
			ToolBar gb = new ToolBar(this, 1, null);
			gbllv.addView(gb);

			gb.addTab((new MenuItem2(MarketConfig.getResourceId(resources, "bottom_choice",
					"string"), MarketConfig.getResourceId(resources,
					"menu_zixuan1", "drawable"), MarketConfig.getResourceId(resources,
					"menu_zixuan2", "drawable"))));
			gb.addTab((new MenuItem2(MarketConfig.getResourceId(resources, "bottom_rank",
					"string"), MarketConfig.getResourceId(resources,
					"menu_paihangbang1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_paihangbang2", "drawable"))));
			gb.addTab((new MenuItem2(MarketConfig.getResourceId(resources, "bottom_index",
					"string"), MarketConfig.getResourceId(resources,
					"menu_zhishu1", "drawable"), MarketConfig.getResourceId(resources,
					"menu_zhishu2", "drawable"))));
			gb.addTab((new MenuItem2(MarketConfig.getResourceId(resources, "bottom_inquiry",
					"string"), MarketConfig.getResourceId(resources,
					"menu_geguziliao1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_geguziliao2", "drawable"))));
			gb.addTab((new MenuItem2(MarketConfig.getResourceId(resources, "bottom_back",
					"string"), MarketConfig.getResourceId(resources,
					"menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources,
					"menu_fanhui2", "drawable"))));

			gb.setmOnTabClickListener(new ParameterBottomBarListener(this));
		}

		((Button) findViewById(MarketConfig.getResourceId(resources, "ButtonOk", "id")))
				.setOnClickListener(this);
		((Button) findViewById(MarketConfig.getResourceId(resources, "ButtonCancel", "id")))
				.setOnClickListener(this);

		// These arrays must be loaded before the setup calls below, which pass them to
		// ArrayAdapter and loop over their lengths.
		languageNames = resources.getTextArray(MarketConfig.getResourceId(resources,
				"languages", "array"));
		usageNames = resources.getTextArray(MarketConfig.getResourceId(resources,
				"usages", "array"));
		maxItemsNames = resources.getTextArray(MarketConfig.getResourceId(resources,
				"maxitems", "array"));
		intervalNames = resources.getTextArray(MarketConfig.getResourceId(resources,
				"intervals", "array"));

		setupLanguageSpinner();
		setupUsageSpinner();
		initMaxItemsSpinner();
		initIntervalSpinner();

		pushCheckBox = (CheckBox) findViewById(MarketConfig.getResourceId(resources,
				"PushBox", "id"));
		// Only sets the box when the flag is 1; onResume sets it explicitly either way.
		if (MarketConfig.pushFlag == 1)
			pushCheckBox.setChecked(true);

		{

			// Both handlers are obtained for this activity here and the results are not kept.
			AutoExitHandler.getInstance(this);
			UpdateHandler.obtainInstance(this);

		}
		super.registerActivity(this);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Re-applies MarketConfig every time the screen returns to the foreground. Changes made
		// elsewhere while it was paused then show up, and unsaved spinner choices are reset. It
		// repeats the selection rules of the setup methods.
		languageSpinner.setSelection(MarketConfig.language - 1);
		usageSpinner.setSelection(MarketConfig.colorScheme);
		for (int i = 0; i < maxItemsNames.length; i++)
			if (MarketConfig.pageSize == NumberUtils.parseIntOr(
					maxItemsNames[i].toString(), 0, 10)) {
				maxItemsSpinner.setSelection(i);
				break;
			}

		if (MarketConfig.refreshInterval != 0) {
			for (int i = 1; i < intervalNames.length; i++)
				if (MarketConfig.refreshInterval == NumberUtils.parseIntOr(
						intervalNames[i].toString(), 0, 10)) {
					intervalSpinner.setSelection(i);
					break;
				}
		} else {
			intervalSpinner.setSelection(0);
		}

		// Set in both directions here, so a flag cleared while the screen was paused also clears
		// the box.
		if (MarketConfig.pushFlag == 1)
			pushCheckBox.setChecked(true);
		else
			pushCheckBox.setChecked(false);
	}
}
