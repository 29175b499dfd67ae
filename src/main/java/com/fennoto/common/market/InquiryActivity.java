/*
 * Provides a stock search screen driven by an on-screen keyboard. Key presses edit a non-focusable
 * EditText, and every edit rebuilds a results table by matching the text against
 * MarketConfig.indexLabels and MarketConfig.nameMap. Each result row's view id is its index into
 * the parallel codes, names and extras lists, and onClick reads those lists back when a row is
 * tapped. The OK button and row taps either add a choice (when the intent's isAdd extra is true)
 * or open a follow-on screen chosen by the intent's "nextactivity" extra. onResume re-reads the
 * intent extras, clears the search and starts a CursorBlinkRunnable thread.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.ProductGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Acts as the click listener for the market toggle, keyboard controls, OK button and every result
 * row, and tells them apart by view id in onClick.
 */
public class InquiryActivity extends BaseStockActivity2 implements
		android.view.View.OnClickListener {

	/**
	 * Time of the last accepted row tap in milliseconds; it starts at 0, so the first tap always
	 * passes the 2000 ms check in onClick.
	 */
	private long lastClickTime;

	/**
	 * Code of the last tapped row, or the trimmed text sent by sendInquiry; renderResults
	 * highlights any row whose code equals it.
	 */
	String searchText = "";

	/**
	 * The activity AutoExitHandler held before onCreate registered this one; row taps return to it
	 * when it is one of the detail screens.
	 */
	private Activity activity;

	ProductGroup request;

	Handler resultHandler;

	DataService service;

	/**
	 * Read from the "nextactivity" extra in onResume and set to null when there are no extras;
	 * doInquiry and onClick use it to choose the destination screen.
	 */
	private String nextActivity;

	/**
	 * String array from the "ids" extra, passed on by doInquiry to the PriceDetail and DetailList
	 * inquiries.
	 */
	private String[] ids;

	private View separatorLine;

	/**
	 * codes, names and extras are parallel lists rebuilt by renderResults; entry i belongs to the
	 * table row whose id is i.
	 */
	private ArrayList codes;

	private ArrayList names;

	private ArrayList extras;

	private TextView marketTypeView;

	private Button typeSwitchButton;

	private TableLayout numberKeyboard;

	private TableLayout abcKeyboard;

	/**
	 * Text index where the selection is placed after the last addKey or deleteChar edit.
	 */
	private int cursorPos;

	/**
	 * Case of the letter keys: 0 lower, 1 upper.
	 */
	private int caseType;

	/**
	 * Reset to false on each onResume, then taken from the "isAdd" extra; when true, OK calls
	 * sendInquiry and row taps call NetDialogs.addUserChoice instead of opening a screen.
	 */
	private boolean isAdd;

	/**
	 * One set of layout parameters shared by every result row: fill the width, wrap the height.
	 */
	private final android.widget.TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
			TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

	private SqlHelper helper = null;

	EditText searchEdit;

	Resources resources9;

	boolean resumed = true;

	Handler refreshHandler = new CursorBlinkHandler(InquiryActivity.this);

	/**
	 * Rebuilds the result table and the three parallel lists from scratch on every call, so row
	 * ids restart at 0 and stay aligned with list indexes.
	 */
	private void renderResults() {
		codes = new ArrayList();
		names = new ArrayList();
		extras = new ArrayList();
		TableLayout tl = (TableLayout) findViewById(MarketConfig.getResourceId(resources9,
				"Inquiry_TableLayout", "id"));
		tl.removeAllViews();
		tl.setStretchAllColumns(true);
		TextView tview = new TextView(this);

		Paint.FontMetrics fm = tview.getPaint().getFontMetrics();
		// Row padding is a quarter of the text height: for example, descent - top = 21.3 gives
		// ceil 22, and 22 >> 2 = 5 px above and below.
		float r1 = fm.descent - fm.top;
		int italicHeight = 0;
		italicHeight = (int) Math.ceil(r1);
		int rowHeight = (italicHeight >> 2);

		// list every stock whose code or name matches the input
		String inputStr = searchEdit.getText().toString().toUpperCase();

		// Empty input leaves the table and the lists empty.
		if (!"".equals(inputStr)) {
			// First pass: a label prefix match gives a red row; otherwise a substring match on the
			// code gives a row in the default colour.
			Iterator it2 = MarketConfig.indexLabels.entrySet().iterator();
			for (; it2.hasNext();) {
				Map.Entry entry2 = (Map.Entry) it2.next();
				String key2 = (String) entry2.getKey();

				// Keys of indexLabels have the form "label|code". Values have the form
				// "extra|name".
				int i1 = key2.indexOf("|");
				// With a key such as "AB|K123", label is "AB", code is "K123", and value2 is
				// "123", because the first character of the code is dropped before matching.
				String label = StringUtil.substringRange(key2, 0, i1);

				String code = StringUtil.substringRange(key2, i1 + 1, key2.length());

				String value2 = StringUtil
						.substringRange(code, 1, code.length()).toUpperCase();

				// The prefix test comes first, so an entry that matches both ways gets only one
				// row, and it is red.
				if (label.startsWith(inputStr)) {
					TableRow row = new TableRow(this);
					TextView codeText = new TextView(this);
					codeText.setText(label);
					codeText.setTextColor(Color.RED);
					codeText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(codeText);
					TextView nameText = new TextView(this);

					// set stock name.
					String name = (String) entry2.getValue();

					int j2 = name.indexOf("|");
					String extra = StringUtil.substringRange(name, 0, j2);
					name = StringUtil.substringRange(name, j2 + 1,
							name.length());

					nameText.setText(name);
					nameText.setTextColor(Color.RED);
					nameText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(nameText);
					// The id equals the index that the three add calls below give this row;
					// onClick relies on this to look the row up.
					row.setId(codes.size());
					codes.add(code);
					names.add(name);
					extras.add(extra);
					// Marks the row whose code was picked last.
					if (code.equals(searchText)) {
						row.setBackgroundColor(resources9.getColor(MarketConfig
								.getResourceId(resources9, "selected_color", "color")));
					}
					row.setOnClickListener(this);
					tl.addView(row, rowParams);
				} else if (value2.indexOf(inputStr) > -1) {
					key2 = NetDialogs.formatStockCode(code);
					// set stock name.
					String name = (String) entry2.getValue();

					int j2 = name.indexOf("|");
					String extra = StringUtil.substringRange(name, 0, j2);
					name = StringUtil.substringRange(name, j2 + 1,
							name.length());

					TableRow row = new TableRow(this);
					TextView codeText = new TextView(this);
					codeText.setText(key2);
					codeText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(codeText);
					TextView nameText = new TextView(this);
					nameText.setText(name);
					nameText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(nameText);
					row.setId(codes.size());
					codes.add(code);
					names.add(name);
					extras.add(extra);
					if (code.equals(searchText)) {
						row.setBackgroundColor(resources9.getColor(MarketConfig
								.getResourceId(resources9, "selected_color", "color")));
					}
					row.setOnClickListener(this);
					tl.addView(row, rowParams);
				}
			}

			// search the remaining products by code
			it2 = MarketConfig.nameMap.entrySet().iterator();
			for (; it2.hasNext();) {
				Map.Entry entry2 = (Map.Entry) it2.next();
				String key2 = (String) entry2.getKey();

				String codeId = key2;
				codeId = StringUtil.substringRange(codeId, 1, codeId.length());

				codeId = codeId.toUpperCase();
				if (codeId.indexOf(inputStr) > -1) {
					// set stock name.
					String name = (String) entry2.getValue();
					// Type used when the value has no "|" separator.
					String type = "3";

					// A missing or empty name is shown as the code instead.
					if (name == null || "".equals(name)) {
						name = codeId;
					}

					// value is "type|name"
					int j2 = name.indexOf("|");
					// Splits "type|name"; a value like "2|" gives type "2" and falls back to
					// codeId for the name.
					if (j2 > -1) {
						type = StringUtil.substringRange(name, 0, j2);

						name = StringUtil.substringRange(name, j2 + 1,
								name.length());
						if ("".equals(name)) {
							name = codeId;
						}
					}

					String code = NetDialogs.formatStockCode(key2);

					TableRow row = new TableRow(this);
					TextView codeText = new TextView(this);
					codeText.setText(code);
					codeText.setTextColor(Color.WHITE);
					codeText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(codeText);
					TextView nameText = new TextView(this);
					nameText.setText(name);
					nameText.setTextColor(Color.WHITE);
					nameText.setPadding(0, rowHeight, 0, rowHeight);
					row.addView(nameText);
					row.setId(codes.size());
					// Stores the unformatted key so that tapping the row passes the raw code on.
					codes.add(key2);
					names.add(name);
					extras.add(type);

					if (key2.equals(searchText)) {
						row.setBackgroundColor(resources9.getColor(MarketConfig
								.getResourceId(resources9, "selected_color", "color")));
					}
					row.setOnClickListener(this);
					tl.addView(row, rowParams);
				}
			}
		}
		// Runs after every render, whether or not anything matched.
		super.registerActivity(this);
		super.getPhoneImageView().setVisibility(View.GONE);
	}

	/**
	 * Deletes the selected range, or the single character before the cursor when nothing is
	 * selected. Example: "ABC" with the cursor at 3 gives end 2, delete(2, 3), leaving "AB" with
	 * the cursor at 2. At position 0 nothing changes, but the table is still re-rendered.
	 */
	private void deleteChar() {
		int start = searchEdit.getSelectionStart();
		int end = searchEdit.getSelectionEnd();
		// keep the larger selection index in start
		if (start <= end) {
			int exch = end;
			end = start;
			start = exch;
		}
		StringBuffer editText = new StringBuffer(searchEdit.getText());
		if (start > end) {
			editText.delete(end, start);
			cursorPos = end;
			searchEdit.setText(editText);
			searchEdit.setSelection(cursorPos);
		} else {
			if (end > 0) {
				end--;// delete the character before the cursor
				editText.delete(end, start);
				cursorPos = end;
				searchEdit.setText(editText);
				searchEdit.setSelection(cursorPos);
			}
		}
		renderResults();
	}

	/**
	 * Acts only in teletext mode, passing the whole trimmed text to InquiryLoader.queryStock.
	 */
	private void submitTeletext() {
		if ("teletext".equals(nextActivity)) {
			String stockId = searchEdit.getText().toString().trim();

			System.out.println("key:" + stockId);
			InquiryLoader ti = new InquiryLoader();
			ti.queryStock(InquiryActivity.this, stockId);
		}
	}

	/**
	 * Does nothing for blank text. Otherwise it builds a ProductGroup request with status 0 and
	 * the configured page size, calls requestSearchResults on DataService instance 0, and then
	 * starts a thread running InquirySearchRunnable. resultHandler is assigned before that thread
	 * starts.
	 */
	private void sendInquiry() {
		searchText = searchEdit.getText().toString().trim();
		if (!"".equals(searchText)) {

			request = new ProductGroup();
			request.name = searchText;
			request.pageSize = MarketConfig.pageSize;
			request.status = 0;

			service = DataService.getInstance(0);
			resultHandler = new InquiryResultHandler(InquiryActivity.this);
			service.requestSearchResults(request);
			Thread readThread = new Thread(
					new InquirySearchRunnable(InquiryActivity.this));
			readThread.start();
		}
	}

	/**
	 * -1 toggles the stored case: a stored 0 becomes 1, so the letters go upper case and the
	 * selected image is shown. Only Button views inside the TableRows of abcKeyboard are
	 * relabelled; the ImageButton key_changetype is not a Button, so only its image changes.
	 */
	private void setLetterCase(int caseType) {
		if (caseType == -1) {
			if (this.caseType == 0) {
				caseType = 1;
			} else {
				caseType = 0;
			}
		}
		int count = abcKeyboard.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = abcKeyboard.getChildAt(i);
			if (child instanceof TableRow) {
				TableRow row = (TableRow) child;
				int rowCount = row.getChildCount();
				for (int j = 0; j < rowCount; j++) {
					View btn = row.getChildAt(j);
					if (btn instanceof Button) {
						Button b = (Button) btn;
						String text = b.getText().toString();
						b.setText(caseType == 0 ? text.toLowerCase() : text
								.toUpperCase());
					}
				}
			}
		}
		this.caseType = caseType;
		ImageButton changetypebtn = (ImageButton) findViewById(MarketConfig
				.getResourceId(resources9, "key_changetype", "id"));

		if (caseType == 0) {
			changetypebtn.setImageResource(MarketConfig.getResourceId(resources9,
					"market_key_up", "drawable"));
		} else {
			changetypebtn.setImageResource(MarketConfig.getResourceId(resources9,
					"market_key_up_select", "drawable"));
		}
	}

	/**
	 * Shows a toast for blank input. With isAdd set it sends a search request; otherwise it opens
	 * the screen named by nextActivity. keyString reaches only the StockQuery.search fallback,
	 * which also covers a null or unrecognised nextActivity.
	 */
	private void doInquiry(String keyString) {
		String key = searchEdit.getText().toString().trim();
		if (key == null || "".equals(key.trim())) {
			Toast.makeText(
					this,
					MarketConfig.getResourceId(resources9, "inquiry_alert", "string"),
					Toast.LENGTH_LONG).show();
		} else {

			if (isAdd) {
				sendInquiry();
			} else {

				if (nextActivity != null) {
					if ("PriceDetail".equals(nextActivity)) {
						StockInquiry inquiry = new StockInquiry();
						inquiry.startInquiry(InquiryActivity.this, key, ids);
					} else if ("DetailList".equals(nextActivity)) {
						DetailInquiryDialog inquiry = new DetailInquiryDialog();
						inquiry.startInquiry(InquiryActivity.this, key, ids,
								true);
					} else if ("KLine".equals(nextActivity)) {
						// KLine mode expects a "periodtype" int among the intent extras.
						int periodType = this.getIntent().getExtras()
								.getInt("periodtype");
						KLineInquiryDialog inquiry = new KLineInquiryDialog();
						inquiry.startInquiry(InquiryActivity.this, periodType,
								key);
					} else if ("teletext".equals(nextActivity)) {
						submitTeletext();
					} else {
						StockQuery stockQuery = new StockQuery();
						stockQuery.search(InquiryActivity.this, key, true,
								keyString);
					}
				} else {

					StockQuery stockQuery = new StockQuery();
					stockQuery.search(InquiryActivity.this, key, true,
							keyString);
				}
				// Focus is requested back only on the non-add path.
				searchEdit.requestFocus();
			}
		}
	}

	/**
	 * Passes the market filter on only when filtering is enabled, otherwise an empty string.
	 */
	public void runInquiry() {
		if (MarketConfig.marketFilterEnabled) {
			doInquiry(MarketConfig.marketFilter);
		} else {
			doInquiry("");
		}
	}

	/**
	 * Replaces the selection with the button's text. Input already 20 characters or longer is left
	 * unchanged, even if a selection would be replaced, and views that are not Buttons are
	 * ignored. Example: "AB" with the cursor at 1 and key "C" gives "ACB" with the cursor at 2.
	 */
	public void addKey(View caller) {
		if (searchEdit.getText().length() < 20) {
			if (caller instanceof Button) {
				String key = ((Button) caller).getText().toString();
				int selPos = searchEdit.getSelectionStart();
				int end = searchEdit.getSelectionEnd();
				// keep the larger selection index in selPos
				if (selPos <= end) {
					int exch = end;
					end = selPos;
					selPos = exch;
				}
				StringBuffer editText = new StringBuffer(searchEdit.getText());
				if (selPos > end) {
					editText.delete(end, selPos);
				}
				// Inserts in the middle or appends at the end; either way the cursor moves past
				// the inserted text.
				if (end < editText.length()) {
					editText.insert(end, key);
				} else {
					editText.append(key);
				}
				cursorPos = end;
				cursorPos += key.length();
				searchEdit.setText(editText);
				searchEdit.setSelection(cursorPos);
				renderResults();
			}
		}
	}

	/**
	 * Each resource id is looked up by name on every click. A view matching none of them is
	 * treated as a result row, and only ids below codes.size() are acted on.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == MarketConfig.getResourceId(resources9, "marketType", "id")) {
			// Toggles the filter between "" and "N"; any other non-blank value becomes "". The
			// label then shows the US text for "N" and the all-markets text otherwise.
			if ("".equals(MarketConfig.marketFilter.trim())) {
				MarketConfig.marketFilter = "N";
			} else {
				MarketConfig.marketFilter = "";
			}
			int inquiryAllText = MarketConfig.getResourceId(resources9,
					"market_search_all", "string");
			int inquiryUsText = MarketConfig.getResourceId(resources9, "market_search_us",
					"string");
			inquiryAllText = "N".equals(MarketConfig.marketFilter.trim()) ? inquiryUsText
					: inquiryAllText;
			marketTypeView.setText(inquiryAllText);

		} else if (v.getId() == MarketConfig.getResourceId(resources9, "keyborad_clearall",
				"id")) {
			// Clears the text and removes the rows directly, without calling renderResults.
			searchEdit.setText("");
			TableLayout tl = (TableLayout) findViewById(MarketConfig.getResourceId(
					resources9, "Inquiry_TableLayout", "id"));
			tl.removeAllViews();
		} else if (v.getId() == MarketConfig.getResourceId(resources9,
				"keyborad_type_switch", "id")) {
			Button btn = (Button) v;

			// The button's text names the keyboard it switches to; showing the letter keyboard
			// also resets it to lower case.
			if ("abc".equals(btn.getText())) {
				btn.setText("123");
				abcKeyboard.setVisibility(View.VISIBLE);
				numberKeyboard.setVisibility(View.GONE);
				setLetterCase(0);
			} else {
				btn.setText("abc");
				abcKeyboard.setVisibility(View.GONE);
				numberKeyboard.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == MarketConfig.getResourceId(resources9, "keyborad_state",
				"id")) {
			Button btn = (Button) v;
			// Compares the button's text with the key_hidden string to decide whether to hide or
			// show keyboard_linearlayout, then swaps the text.
			if (btn.getText().equals(
					resources9.getString(MarketConfig.getResourceId(resources9,
							"key_hidden", "string")))) {
				btn.setText(MarketConfig.getResourceId(resources9, "key_show", "string"));
				findViewById(
						MarketConfig.getResourceId(resources9, "keyboard_linearlayout",
								"id")).setVisibility(View.GONE);
			} else {
				btn.setText(MarketConfig.getResourceId(resources9, "key_hidden", "string"));
				findViewById(
						MarketConfig.getResourceId(resources9, "keyboard_linearlayout",
								"id")).setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == MarketConfig.getResourceId(resources9, "key_numberclear",
				"id")
				|| v.getId() == MarketConfig.getResourceId(resources9, "key_abcclear", "id")) {
			// The clear keys on both keyboards delete through the same routine.
			deleteChar();
		} else if (v.getId() == MarketConfig.getResourceId(resources9, "key_changetype",
				"id")) {
			setLetterCase(-1);
		} else if (v.getId() == MarketConfig
				.getResourceId(resources9, "inquiry_ok", "id")) {
			runInquiry();
		} else {
			if (isAdd) {
				// Add mode: picks the row's code, re-renders so it is highlighted, and adds it as
				// a user choice.
				if (v.getId() < codes.size()) {
					long l = System.currentTimeMillis();
					// Taps within 2000 ms of the last accepted tap are ignored: with lastClickTime
					// 9000, a tap at 10000 gives 1000, which is not > 2000.
					if (l - lastClickTime > 2000L) { /*
													 * prevent double click in
													 * 2 sec.
													 */
						searchText = (String) codes.get(v.getId());

						renderResults();

						String[] ids = new String[codes.size()];
						for (int j = 0; j < ids.length; j++) {
							ids[j] = (String) codes.get(j);
						}

						NetDialogs.addUserChoice(this, searchText);
						lastClickTime = System.currentTimeMillis();
					}
				}
			} else {

				// Opens the screen named by nextActivity with the tapped code and every listed
				// code. DetailList and KLine also get the row's name and its extras entry passed
				// through NumberUtils.parseIntOr.
				if (v.getId() < codes.size()) {
					long l = System.currentTimeMillis();
					if (l - lastClickTime > 2000L) { /*
													 * prevent double click in
													 * 2 sec.
													 */
						searchText = (String) codes.get(v.getId());

						renderResults();

						String[] ids = new String[codes.size()];
						for (int j = 0; j < ids.length; j++) {
							ids[j] = (String) codes.get(j);
						}

						if (nextActivity != null) {
							if ("PriceDetail".equals(nextActivity)) {
								PriceQueryLauncher launcher = new PriceQueryLauncher();
								launcher.startQuery(InquiryActivity.this,
										searchText, ids, PriceDetail.class,
										true);
							} else if ("DetailList".equals(nextActivity)) {
								DetailListRequestDialog inquiry = new DetailListRequestDialog();
								inquiry.showDetailListRequest(
										InquiryActivity.this,
										searchText,
										(String) names.get(v.getId()),
										NumberUtils.parseIntOr((String) extras
												.get(v.getId()), 0, 10), ids,
										true);
							} else if ("KLine".equals(nextActivity)) {

								int periodType = this.getIntent().getExtras()
										.getInt("periodtype");
								KLineRequestDialog inquiry = new KLineRequestDialog();
								inquiry.showKLineRequest(InquiryActivity.this,
										periodType, searchText,
										(String) names.get(v.getId()),
										NumberUtils.parseIntOr((String) extras
												.get(v.getId()), 0, 10), true);
							} else if ("teletext".equals(nextActivity)) {
								// Teletext drops the code's first character: "K123" becomes "123".
								// The OK path instead passes the typed text whole.
								String stockId = searchText
										.substring(1);

								InquiryLoader ti = new InquiryLoader();
								ti.queryStock(InquiryActivity.this, stockId);
							} else {
								PriceQueryLauncher launcher = new PriceQueryLauncher();
								launcher.startQuery(InquiryActivity.this,
										(String) codes.get(v.getId()), ids,
										DetailTrend.class, true);
							}
						} else {
							PriceQueryLauncher launcher = new PriceQueryLauncher();
							launcher.startQuery(InquiryActivity.this,
									(String) codes.get(v.getId()), ids,
									DetailTrend.class, true);
						}

						// When the screen this one replaced is a detail, list, price or K-line
						// screen, it goes back as well.
						if (activity instanceof DetailTrend
								|| activity instanceof DetailList
								|| activity instanceof PriceDetail
								|| activity instanceof KLineActivity) {
							backToPreviousActivity(false);
						}

						lastClickTime = System.currentTimeMillis();
						return;
					}
				}
			}
		}
	}

	/**
	 * Loads the index names before the layout is shown, since renderResults reads them. The bottom
	 * toolbar is built only when its layout is still empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources9 = getResources();
		MarketConfig.init(resources9);
		// Fills the quick-code map the instant search below reads.
		MarketConfig.loadIndexNames();
		setContentView(MarketConfig.getResourceId(resources9, "market_inquiry", "layout"));
		ToolBar upperToolBar = new ToolBar(this,
				0, new InquiryMenuListener(this));
		upperToolBar.setTitle(MarketConfig.getResourceId(resources9, "inquiry_label",
				"string"));
		upperToolBar.setButtonText(MarketConfig.getResourceId(resources9, "prev_back",
				"string"));
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(
				resources9, "topLinearLayout", "id"));
		topLayout.addView(upperToolBar);

		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig
				.getResourceId(resources9, "bottomLinearLayout", "id"));
		if (bottomLayout.getChildCount() == 0) {
			ToolBar bottomToolBar = new ToolBar(this,
					1, null);
			bottomLayout.addView(bottomToolBar);
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources9,
					"bottom_choice", "string"), MarketConfig.getResourceId(resources9,
					"menu_zixuan1", "drawable"), MarketConfig.getResourceId(resources9,
					"menu_zixuan2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources9,
					"bottom_rank", "string"), MarketConfig.getResourceId(resources9,
					"menu_paihangbang1", "drawable"), MarketConfig.getResourceId(
					resources9, "menu_paihangbang2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources9,
					"bottom_index", "string"), MarketConfig.getResourceId(resources9,
					"menu_zhishu1", "drawable"), MarketConfig.getResourceId(resources9,
					"menu_zhishu2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources9,
					"bottom_inquiry", "string"), MarketConfig.getResourceId(resources9,
					"menu_geguziliao1", "drawable"), MarketConfig.getResourceId(resources9,
					"menu_geguziliao2", "drawable")));
			bottomToolBar.addTab(new MenuItem2(MarketConfig.getResourceId(resources9,
					"bottom_back", "string"), MarketConfig.getResourceId(resources9,
					"menu_fanhui1", "drawable"), MarketConfig.getResourceId(resources9,
					"menu_fanhui2", "drawable")));
			bottomToolBar.setmOnTabClickListener(new InquiryTabListener(this));
		}

		marketTypeView = (TextView) findViewById(MarketConfig.getResourceId(resources9,
				"marketType", "id"));
		marketTypeView.setOnClickListener(this);

		searchEdit = (EditText) findViewById(MarketConfig.getResourceId(resources9,
				"inquiry_edittext", "id"));
		// TYPE_NULL together with non-focusable keeps the system keyboard away, so text changes
		// only through addKey and deleteChar.
		searchEdit.setInputType(InputType.TYPE_NULL);
		searchEdit.setFocusable(false);
		// Records the previously registered activity before registering this one in its place.
		AutoExitHandler aehandler = AutoExitHandler.getInstance(null);
		activity = aehandler.getActivity();
		aehandler.setActivity(this);
		UpdateHandler.obtainInstance(this);
		abcKeyboard = (TableLayout) findViewById(MarketConfig.getResourceId(resources9,
				"abc_keyboard_TableLayout", "id"));
		numberKeyboard = (TableLayout) findViewById(MarketConfig.getResourceId(resources9,
				"number_keyboard_TableLayout", "id"));
		typeSwitchButton = (Button) findViewById(MarketConfig.getResourceId(resources9,
				"keyborad_type_switch", "id"));
		separatorLine = findViewById(MarketConfig.getResourceId(resources9, "line",
				"id"));
		// For these broker codes the keyboard-type switch and its separator are hidden; for GLD
		// this happens only when keyboardSwitchHidden is set.
		if ("GLD".equalsIgnoreCase(MarketConfig.brokerCode) && MarketConfig.keyboardSwitchHidden) {
			typeSwitchButton.setVisibility(View.GONE);
			separatorLine.setVisibility(View.GONE);
		}

		if ("TFS".equalsIgnoreCase(MarketConfig.brokerCode)
				|| "ECG".equalsIgnoreCase(MarketConfig.brokerCode)
				|| "CIS".equalsIgnoreCase(MarketConfig.brokerCode)) {
			typeSwitchButton.setVisibility(View.GONE);
			separatorLine.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In teletext mode DPAD_CENTER submits the text; the event still goes on to super.
		if ("teletext".equals(nextActivity)) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				submitTeletext();
				break;
			default:
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	/**
	 * Re-reads the filter label, its visibility and the intent extras on each resume. It then
	 * clears the text and table and starts a new CursorBlinkRunnable thread.
	 */
	@Override
	public void onResume() {
		super.onResume();

		int inquiryAllText = MarketConfig.getResourceId(resources9, "market_search_all",
				"string");
		int inquiryUsText = MarketConfig.getResourceId(resources9, "market_search_us",
				"string");
		inquiryAllText = "N".equals(MarketConfig.marketFilter.trim()) ? inquiryUsText
				: inquiryAllText;
		marketTypeView.setText(inquiryAllText);

		if (MarketConfig.marketFilterEnabled) {
			marketTypeView.setVisibility(View.VISIBLE);
		} else {
			marketTypeView.setVisibility(View.GONE);
		}

		isAdd = false;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			nextActivity = extras.getString("nextactivity");
			ids = this.getIntent().getExtras().getStringArray("ids");
			isAdd = extras.getBoolean("isAdd", false);
		} else {
			nextActivity = null;
			ids = null;
		}

		ImageButton okButton = (ImageButton) findViewById(MarketConfig.getResourceId(
				resources9, "inquiry_ok", "id"));
		// The OK button shows the add image in add mode and the query image otherwise.
		if (isAdd) {
			okButton.setImageResource(MarketConfig.getResourceId(resources9, "add",
					"drawable"));
		} else {
			okButton.setImageResource(MarketConfig.getResourceId(resources9,
					"market_key_query", "drawable"));
		}
		super.registerActivity(this);
		super.getPhoneImageView().setVisibility(View.GONE);
		searchEdit.setText("");
		TableLayout tl = (TableLayout) findViewById(MarketConfig.getResourceId(resources9,
				"Inquiry_TableLayout", "id"));
		tl.removeAllViews();

		resumed = true;
		Thread readThread = new Thread(
				new CursorBlinkRunnable(InquiryActivity.this));
		readThread.start();
	}

}
