/*
 * Lets the user enter a code on built-in keypads (the system soft keyboard is off) and shows
 * matching entries from MarketConfig.indexLabels and MarketConfig.nameMap in a table.
 * updateSuggestions rebuilds the parallel codes and names lists and gives each row a view id equal
 * to its index, which onClick uses to find the tapped code and pass it to
 * NetDialogs.addUserChoice. submitQuery sends the trimmed input as a ProductGroup request through
 * DataService and starts a ChoiceInputTask thread. onCreate must run first: it sets resources3,
 * loads MarketConfig and creates clickListener, which every later resource lookup and key binding
 * needs.
 */
package com.fennoto.common.market;

import static com.fennoto.common.market.config.MarketConfig.getResId;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.ProductGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * As the View.OnClickListener, this activity receives clicks from ButtonOk and from every result
 * row; keypad keys are bound to clickListener instead.
 */
public class ChoiceInput extends BaseActivity implements View.OnClickListener{

		/**
		 * Code of the last tapped row or the last submitted text. Any row whose stored code equals
		 * it gets the selected_color background. It starts empty.
		 */
		String selectedCode = "";
		boolean loading;
		DataService queryManager;
		ProductGroup stockRequest;
		LayoutInflater inflater;
		private SqlHelper listener;
		/**
		 * Rebuilt on each updateSuggestions call, parallel to names. The entry at index i belongs
		 * to the table row whose view id is i.
		 */
		private ArrayList codes;
		private ArrayList names;
		/**
		 * Replaced with a new ChoiceInputHandler on each submitQuery call whose input is not
		 * empty.
		 */
		Handler resultHandler;
		RelativeLayout listLayout;
		/**
		 * Set in onCreate before any getResId call. Every helper that looks up views, strings or
		 * colours reads it.
		 */
		Resources resources3;
		TableLayout addTableLayout;
		/**
		 * One shared params object for every result row: full width, wrapped height.
		 */
		private final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
		EditText codeInput;
		/**
		 * Time of the last accepted row tap. It starts at 0, so the first tap always passes the
		 * 2000 ms check in onClick.
		 */
		private long lastClickTime;
		private ChoiceInputKeyListener clickListener; 
		int pendingIndex;
		/**
		 * 0 after setupNumberKeys, 1 after setupLetterKeys or fillLowerCaseLabels, 2 after
		 * fillUpperCaseLabels.
		 */
		int keyboardMode;

		public ChoiceInput()
		{
			listener = null;
		}

		/**
		 * Binds the numeric keys and the del, abc, display, ok and cancel keys to clickListener
		 * and resets the ok label. clickListener must already exist, or every key gets a null
		 * listener.
		 */
		final void setupNumberKeys()
		{
			Button 	button  = (Button)findViewById(getResId(resources3, "ok", "id"));
			keyboardMode = 0;

			button.setText(getResId(resources3, "key_ok", "string"));
			findViewById(getResId(resources3, "n600", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n1", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n2", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n3", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n601", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n4", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n5", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n6", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n000", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n7", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n8", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n9", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n300", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n002", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n0", "id")).setOnClickListener(clickListener);

			findViewById(getResId(resources3, "del", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "abc", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "display", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "ok", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "cancel", "id")).setOnClickListener(clickListener);
		}

		/**
		 * Binds a to z and the del, caps, s123, display, ok and cancel keys to clickListener, and
		 * sets mode 1. Key labels are left as they are, so an earlier fillUpperCaseLabels call
		 * keeps its capitals until fillLowerCaseLabels runs.
		 */
		final void setupLetterKeys()
		{
			keyboardMode = 1;
			Button button = (Button)findViewById(getResId(resources3, "ok", "id"));

			button.setText(getResId(resources3, "key_ok", "string"));
			findViewById(getResId(resources3, "a", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "b", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "c", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "d", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "e", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "f", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "g", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "h", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "i", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "j", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "k", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "l", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "m", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "n", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "o", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "p", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "q", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "r", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "s", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "t", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "u", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "v", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "w", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "x", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "y", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "z", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "del", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "caps", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "s123", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "display", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "ok", "id")).setOnClickListener(clickListener);
			findViewById(getResId(resources3, "cancel", "id")).setOnClickListener(clickListener);
		}

		/**
		 * Puts back lowercase key labels and sets mode 1. Only the labels change; the listeners
		 * set in setupLetterKeys stay in place.
		 */
		final void fillLowerCaseLabels()
		{
			keyboardMode = 1;

			Button button = (Button)findViewById(getResId(resources3, "ok", "id"));

			button.setText(getResId(resources3, "key_ok", "string"));
			((Button)findViewById(getResId(resources3, "a", "id"))).setText("a");
			((Button)findViewById(getResId(resources3, "b", "id"))).setText("b");
			((Button)findViewById(getResId(resources3, "c", "id"))).setText("c");
			((Button)findViewById(getResId(resources3, "d", "id"))).setText("d");
			((Button)findViewById(getResId(resources3, "e", "id"))).setText("e");
			((Button)findViewById(getResId(resources3, "f", "id"))).setText("f");
			((Button)findViewById(getResId(resources3, "g", "id"))).setText("g");
			((Button)findViewById(getResId(resources3, "h", "id"))).setText("h");
			((Button)findViewById(getResId(resources3, "i", "id"))).setText("i");
			((Button)findViewById(getResId(resources3, "j", "id"))).setText("j");
			((Button)findViewById(getResId(resources3, "k", "id"))).setText("k");
			((Button)findViewById(getResId(resources3, "l", "id"))).setText("l");
			((Button)findViewById(getResId(resources3, "m", "id"))).setText("m");
			((Button)findViewById(getResId(resources3, "n", "id"))).setText("n");
			((Button)findViewById(getResId(resources3, "o", "id"))).setText("o");
			((Button)findViewById(getResId(resources3, "p", "id"))).setText("p");
			((Button)findViewById(getResId(resources3, "q", "id"))).setText("q");
			((Button)findViewById(getResId(resources3, "r", "id"))).setText("r");
			((Button)findViewById(getResId(resources3, "s", "id"))).setText("s");
			((Button)findViewById(getResId(resources3, "t", "id"))).setText("t");
			((Button)findViewById(getResId(resources3, "u", "id"))).setText("u");
			((Button)findViewById(getResId(resources3, "v", "id"))).setText("v");
			((Button)findViewById(getResId(resources3, "w", "id"))).setText("w");
			((Button)findViewById(getResId(resources3, "x", "id"))).setText("x");
			((Button)findViewById(getResId(resources3, "y", "id"))).setText("y");
			((Button)findViewById(getResId(resources3, "z", "id"))).setText("z");
		}

		/**
		 * Sets capital labels on the letter keys and mode 2. Listeners are not touched.
		 */
		final void fillUpperCaseLabels()
		{
			keyboardMode = 2;

			Button button = (Button)findViewById(getResId(resources3, "ok", "id"));

			button.setText(getResId(resources3, "key_ok", "string"));
			((Button)findViewById(getResId(resources3, "a", "id"))).setText("A");
			((Button)findViewById(getResId(resources3, "b", "id"))).setText("B");
			((Button)findViewById(getResId(resources3, "c", "id"))).setText("C");
			((Button)findViewById(getResId(resources3, "d", "id"))).setText("D");
			((Button)findViewById(getResId(resources3, "e", "id"))).setText("E");
			((Button)findViewById(getResId(resources3, "f", "id"))).setText("F");
			((Button)findViewById(getResId(resources3, "g", "id"))).setText("G");
			((Button)findViewById(getResId(resources3, "h", "id"))).setText("H");
			((Button)findViewById(getResId(resources3, "i", "id"))).setText("I");
			((Button)findViewById(getResId(resources3, "j", "id"))).setText("J");
			((Button)findViewById(getResId(resources3, "k", "id"))).setText("K");
			((Button)findViewById(getResId(resources3, "l", "id"))).setText("L");
			((Button)findViewById(getResId(resources3, "m", "id"))).setText("M");
			((Button)findViewById(getResId(resources3, "n", "id"))).setText("N");
			((Button)findViewById(getResId(resources3, "o", "id"))).setText("O");
			((Button)findViewById(getResId(resources3, "p", "id"))).setText("P");
			((Button)findViewById(getResId(resources3, "q", "id"))).setText("Q");
			((Button)findViewById(getResId(resources3, "r", "id"))).setText("R");
			((Button)findViewById(getResId(resources3, "s", "id"))).setText("S");
			((Button)findViewById(getResId(resources3, "t", "id"))).setText("T");
			((Button)findViewById(getResId(resources3, "u", "id"))).setText("U");
			((Button)findViewById(getResId(resources3, "v", "id"))).setText("V");
			((Button)findViewById(getResId(resources3, "w", "id"))).setText("W");
			((Button)findViewById(getResId(resources3, "x", "id"))).setText("X");
			((Button)findViewById(getResId(resources3, "y", "id"))).setText("Y");
			((Button)findViewById(getResId(resources3, "z", "id"))).setText("Z");
		}

		/**
		 * Rebuilds the suggestion table from the current input. First it adds indexLabels rows
		 * (red when the code prefix matches, default colour when the name part contains the
		 * input), then nameMap rows in white. An entry present in both maps can therefore appear
		 * twice.
		 */
		final void updateSuggestions()
		{
			// Fresh lists make row ids restart at 0, matching the table that is cleared just
			// below.
			codes = new ArrayList();
			names = new ArrayList();

			TableLayout tableLayout = (TableLayout)findViewById(getResId(resources3, "Add_TableLayout", "id"));

			// Old rows must go, because their ids point into the lists that were just replaced.
			tableLayout.removeAllViews();
			tableLayout.setStretchAllColumns(true);

			TableRow tableRow = null;
			TextView textView = null;

			Paint.FontMetrics fontMetrics = new TextView(this).getPaint().getFontMetrics();
			// Vertical padding is a quarter of the line height. top is negative, so, for example,
			// descent 5.2 and top -22.0 give ceil(27.2) = 28, and 28 >> 2 = 7 px above and below.
			int pad = (int)Math.ceil(fontMetrics.descent - fontMetrics.top) >> 2;
			// The input is upper-cased, so the containment tests below against upper-cased text
			// ignore case. The prefix test uses the code exactly as stored.
			String name = codeInput.getText().toString().toUpperCase(); 

			// With empty input, both loops are skipped, so the cleared table and empty lists stay
			// empty.
			if(!"".equals(name))
			{
				// Rows appear in the iteration order of MarketConfig.indexLabels.
				Iterator it = MarketConfig.indexLabels.entrySet().iterator();
				while(it.hasNext()) {
						Map.Entry pairs = (Map.Entry)it.next();
						String codeName = (String)pairs.getKey();
						
						
						// Keys in indexLabels hold a code before the first "|" and the full code
						// after it. If there is no "|", indexOf gives -1, so code is taken from 0
						// to -1 and the code-name part starts at index 0.
						int index = codeName.indexOf("|");
						String code = StringUtil.substringRange(codeName, 0, index);
						codeName = StringUtil.substringRange(codeName, index + 1, codeName.length());
						// The first character of the part after "|" is dropped before
						// upper-casing. With substringRange taking a start and end index, key
						// "AB|xab12" gives code "AB", codeName "xab12" and "AB12" here, so input
						// "B1" fails the prefix test but matches the containment test.
						String codeNameUppCase = StringUtil.substringRange(codeName, 1, codeName.length()).toUpperCase();
						
						// Each entry makes at most one row: the prefix match on code is tested
						// first, and only if it fails is the containment test tried.
						if(code.startsWith(name))
						{
							String na =(String)pairs.getValue();
							int pos = na.indexOf("|");
							// The label shown is the value text after its first "|". With no "|",
							// pos + 1 is 0, so the whole value is kept.
							na = StringUtil.substringRange(na, pos+1, na.length());
							tableRow = new TableRow(this);
							
							textView = new TextView(this);
							textView.setText(code);
							textView.setTextColor(Color.RED);
							textView.setPadding(0, pad, 0, pad);
							tableRow.addView(textView);
							
							textView = new TextView(this);
							textView.setText(na);
							textView.setTextColor(Color.RED);
							textView.setPadding(0, pad, 0, pad);
							tableRow.addView(textView);
									
							// The row id is set to the index its code is about to take in codes.
							// onClick depends on this to read codes.get(v.getId()).
							tableRow.setId(codes.size());
							// The stored code is the part after "|", not the short code shown in
							// the row. selectedCode and addUserChoice use this stored code.
							codes.add(codeName);
							names.add(na);
							// The highlight is applied again on every rebuild, so the row chosen
							// in onClick stays marked after the table is redrawn.
							if(codeName.equals(selectedCode)) {
								tableRow.setBackgroundColor(resources3.getColor(getResId(resources3, "selected_color", "color")));
							}
							tableRow.setOnClickListener(this);
							tableLayout.addView(tableRow, rowParams);
						}
						else if(codeNameUppCase.indexOf(name) > -1){
							// Containment matches show NetDialogs.formatStockCode of the full
							// code-name part instead of the short code.
							String state = NetDialogs.formatStockCode(codeName);
							String na = (String)pairs.getValue();
							int pos = na.indexOf("|");
							na = StringUtil.substringRange(na, pos+1, na.length());
							tableRow = new TableRow(this);
							
							textView = new TextView(this);
							textView.setText(state);
							textView.setPadding(0, pad, 0, pad);
							tableRow.addView(textView);
							
							textView = new TextView(this);
							textView.setText(na);
							textView.setPadding(0, pad, 0, pad);
							tableRow.addView(textView);
							
							tableRow.setId(codes.size());
							codes.add(codeName);
							names.add(na);
							if(codeName.equals(selectedCode)) {
								tableRow.setBackgroundColor(resources3.getColor(getResId(resources3, "selected_color", "color")));
							}
							tableRow.setOnClickListener(this);
							tableLayout.addView(tableRow, rowParams);
						}
				}
				
			//for ADR list
			for (Map.Entry entry : MarketConfig.nameMap.entrySet()) {
				// Each nameMap entry is tested on its own, independent of the indexLabels loop
				// above. A match anywhere in the key after its first character, ignoring case,
				// adds a white row.
				String key2= (String)entry.getKey();
				String code2 = StringUtil.substringRange(key2, 1, key2.length()).toUpperCase();
				if( code2.indexOf(name) > -1){
					    String cName = (String)entry.getValue();
						// The display text is chosen in three ways. A null or empty value keeps
						// the upper-cased key tail. "X|Foo" shows "Foo", while "X|" keeps the key
						// tail. A value without "|", such as "Foo", is shown whole.
						if(cName == null || "".equals(cName)) {
							cName = code2;
						}
						int pos = cName.indexOf("|");
						if(pos > -1)
						{
							cName = StringUtil.substringRange(cName, pos+1, cName.length());
							if(!"".equals(cName))
							{
								code2 = cName;
							}
						}
						else
						{
							code2 = cName;
						}
						// The first column formats the full key, first character included.
						String state = NetDialogs.formatStockCode(key2);
	
						tableRow = new TableRow(this);
						
						textView = new TextView(this);
						textView.setText(state);
						textView.setTextColor(Color.WHITE);
						textView.setPadding(0, pad, 0, pad);
						tableRow.addView(textView);
						
						textView = new TextView(this);
						textView.setText(code2);
						textView.setTextColor(Color.WHITE);
						textView.setPadding(0, pad, 0, pad);
						tableRow.addView(textView);
						
						tableRow.setId(codes.size());
						// Unlike indexLabels rows, these rows store the full key as the code, so
						// selectedCode comparisons and addUserChoice receive the key with its
						// first character.
						codes.add(key2);
						
						names.add(code2);
						
						if(key2.equals(selectedCode)) {
							tableRow.setBackgroundColor(resources3.getColor(getResId(resources3, "selected_color", "color")));
						}
						tableRow.setOnClickListener(this);
						tableLayout.addView(tableRow, rowParams);
						
					}
							
			}

			}
		}

		/**
		 * Sends the current input as a search and starts a background ChoiceInputTask.
		 */
		final void submitQuery()
		{
			// selectedCode is assigned before the empty check, so blank input also clears the
			// current selection, and no request is made.
			selectedCode = codeInput.getText().toString().trim();
			if("".equals(selectedCode)) {
				return;
			}
			// A new request each time: the trimmed input as name, the configured page size, and
			// status 0.
			stockRequest = new ProductGroup();
			stockRequest.name = selectedCode;
			stockRequest.pageSize = MarketConfig.pageSize;
			stockRequest.status = 0;
			queryManager = DataService.getInstance(0);
			resultHandler = new ChoiceInputHandler(this);
			queryManager.requestSearchResults(stockRequest);
			// The request is sent on the calling thread, and only then does the task thread start.
			// The handler already exists before either step.
			new Thread(new ChoiceInputTask(this)).start();
		}

		/**
		 * Shows or hides every numeric key, including delete. It must be used together with
		 * showCCharKeyboard so that only one keypad is shown.
		 */
		void showKeyboard(int visibility) {
			findViewById(getResId(resources3, "n600", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n1", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n2", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n3", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n601", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n4", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n5", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n6", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n000", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n7", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n8", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n9", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n300", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n002", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n0", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "del", "id")).setVisibility(visibility);
		}

		/**
		 * Toggles the letter keys plus del and caps. s123, display, ok and cancel are left as they
		 * are.
		 */
		void showCCharKeyboard(int visibility) {
			findViewById(getResId(resources3, "a", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "b", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "c", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "d", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "e", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "f", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "g", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "h", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "i", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "j", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "k", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "l", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "m", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "n", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "o", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "p", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "q", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "r", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "s", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "t", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "u", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "v", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "w", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "x", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "y", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "z", "id")).setVisibility(visibility);
			// del is also toggled by showKeyboard, so whichever of the two methods runs last
			// decides its visibility.
			findViewById(getResId(resources3, "del", "id")).setVisibility(visibility);
			findViewById(getResId(resources3, "caps", "id")).setVisibility(visibility);
		}

		@Override
		public void onClick(View v) {
			
			// ButtonOk is checked first, so its id is never read as a row index.
			if(v.getId() == getResId(resources3, "ButtonOk", "id")) {
				submitQuery();
			}
			else if (v.getId() < codes.size())
			{
				// Row taps are debounced for 2000 ms. If one is accepted at 10000 ms, a tap at
				// 11500 ms (1500 ms later) is ignored and one at 12001 ms is accepted.
				if (System.currentTimeMillis() - lastClickTime > 2000)
				{
					// The code is read before updateSuggestions replaces codes. Reading it
					// afterwards could index a differently ordered list, or go out of range.
					selectedCode = (String)codes.get(v.getId());
					// The table is redrawn so the highlight moves to the new selection.
					updateSuggestions();
					String[] list = new String[codes.size()];
					for (int idx = 0; idx < list.length; idx++) {
						list[idx] =(String)codes.get(idx);
					}
					// The code passed here is the one stored for the row: the part after "|" for
					// indexLabels rows, the full key for nameMap rows.
					NetDialogs.addUserChoice(this, selectedCode);
					// The time is updated only for accepted taps, so ignored taps do not extend
					// the 2000 ms window.
					lastClickTime = System.currentTimeMillis();
				}
			}
			
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// requestWindowFeature must be called before setContentView; Android rejects it once
			// content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Resources are stored and passed to MarketConfig.init before any getResId lookup and
			// before loadIndexNames runs.
			resources3 = getResources();
			MarketConfig.init(resources3);
			MarketConfig.loadIndexNames();
			
			setContentView(getResId(resources3, "market_choice_input", "layout"));

			codeInput = (EditText)findViewById(getResId(resources3, "StockCode","id"));
			// disable soft keyboard
			codeInput.setInputType(InputType.TYPE_NULL);

			// ButtonOk routes to onClick, which calls submitQuery.
			Button 	 button = (Button)findViewById(getResId(resources3, "ButtonOk", "id"));
			button.setOnClickListener(this);

			// ToolBar
			inflater = LayoutInflater.from(this);
			// The top toolbar shows the title and a back button whose taps go to
			// ChoicePrevBackListener.
			ToolBar toolBar = new ToolBar(this, 0, null);
			toolBar.setTitle(getResId(resources3, "choice_add", "string"));
			toolBar.setButtonText(getResId(resources3, "prev_back", "string"));
			toolBar.setmOnTabClickListener(new ChoicePrevBackListener(this));
			LinearLayout linearLayout = (LinearLayout)findViewById(getResId(resources3, "topLinearLayout", "id"));
			linearLayout.addView(toolBar);

			// bottom
			linearLayout = (LinearLayout)findViewById(getResId(resources3, "bottomLinearLayout", "id"));
			// The bottom bar is built only when its container is empty, so a container that
			// already has children is left as it is.
			if (linearLayout.getChildCount() == 0) {
				ToolBar bottomToolBar = new ToolBar(this, 1, null);
				linearLayout.addView(bottomToolBar);
				// Five tabs are added in this order, each with a label and two drawables.
				bottomToolBar.addTab(new MenuItem2(getResId(resources3, "bottom_choice", "string"), getResId(resources3, "menu_zixuan1", "drawable"), getResId(resources3, "menu_zixuan2", "drawable")));
				bottomToolBar.addTab(new MenuItem2(getResId(resources3, "bottom_rank", "string"), getResId(resources3, "menu_paihangbang1", "drawable"), getResId(resources3, "menu_paihangbang2", "drawable")));
				bottomToolBar.addTab(new MenuItem2(getResId(resources3, "bottom_index", "string"), getResId(resources3, "menu_zhishu1", "drawable"), getResId(resources3, "menu_zhishu2", "drawable")));
				bottomToolBar.addTab(new MenuItem2(getResId(resources3, "bottom_inquiry", "string"), getResId(resources3, "menu_geguziliao1", "drawable"), getResId(resources3, "menu_geguziliao2", "drawable")));
				bottomToolBar.addTab(new MenuItem2(getResId(resources3, "bottom_back", "string"), getResId(resources3, "menu_fanhui1", "drawable"), getResId(resources3, "menu_fanhui2", "drawable")));

				// Taps on the bottom tabs go to ChoiceBottomMenuListener.
				bottomToolBar.setmOnTabClickListener(new ChoiceBottomMenuListener(this));
			}

			listLayout = (RelativeLayout)findViewById(getResId(resources3, "Lst_LinearLayout", "id"));
			// The key listener must exist before setupNumberKeys, because that method hands it
			// to each numeric key.
			clickListener = new ChoiceInputKeyListener(this);
			// The screen starts in numeric mode 0 with the numeric keys bound.
			setupNumberKeys();
			
			// Both calls receive this activity; their return values are not kept.
			AutoExitHandler.getInstance(this);
			UpdateHandler.obtainInstance(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
		}
		@Override
		public void onResume() {
			super.onResume();
			// Registers the activity with BaseActivity on every resume, not just the first.
			super.registerActivity(this);
		}
}
