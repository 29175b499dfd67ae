/*
 * Handles taps on the custom keyboard of a ChoiceInput screen, editing its code field and swapping
 * key layouts. Character and delete keys rebuild the field text in a StringBuffer, keep the new
 * caret in input.pendingIndex and then call updateSuggestions. Control keys are told apart by
 * comparing the view id with ids looked up by resource name, so one listener serves every key.
 */
package com.fennoto.common.market;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import com.fennoto.common.market.config.MarketConfig;

class ChoiceInputKeyListener implements View.OnClickListener {
	
	final ChoiceInput input;
	
	ChoiceInputKeyListener(ChoiceInput input) {
		this.input = input;
	}
	
	/*
	 * 删除一个字符或者删除选中的字符串
	 */
	private void deleteChar() {
		// The selection start can be greater than the end when the selection was made backwards,
		// so the two are put in order first.
		int start = input.codeInput.getSelectionStart();
		int end = input.codeInput.getSelectionEnd();
		if (start > end) {
			// Three XOR assignments swap start and end without a temporary, e.g. start 5 and end 2
			// become start 2 and end 5.
			start = end ^ start;
			end = start ^ end;
			start = end ^ start;
		}
		StringBuffer buffer = new StringBuffer(input.codeInput.getText());
		// A non-empty selection is removed whole and the caret goes to where it began, e.g.
		// "600519" with 1..4 selected becomes "619" with the caret at 1.
		if (end > start) {
			buffer.delete(start, end);
			input.pendingIndex = start;
			input.codeInput.setText(buffer);
			input.codeInput.setSelection(input.pendingIndex);
		} else if (start > 0) {
			// With no selection the character before the caret is removed, e.g. "600519" with the
			// caret at 3 becomes "60519" with the caret at 2; at position 0 nothing changes, but
			// suggestions are still refreshed.
			buffer.delete(start - 1, end);
			input.pendingIndex = end - 1;
			input.codeInput.setText(buffer);
			input.codeInput.setSelection(input.pendingIndex);
		}
		input.updateSuggestions();
	}
	
	/*
	 * 按键插入一个字符或者将选中的字符串替换成一个字符
	 */
	private void insertText(String text) {
		int start = input.codeInput.getSelectionStart();
		int end = input.codeInput.getSelectionEnd();
		if (start > end) {
			start = end ^ start;
			end = start ^ end;
			start = end ^ start;
		}
		StringBuffer buffer = new StringBuffer(input.codeInput.getText());
		if (end > start) {
			buffer.delete(start, end);
		}
		// When start equals the text length the key text is appended, e.g. "60" with the caret at
		// 2 and key "3" gives "603" with the caret at 3.
		if (start < buffer.length()) {
			buffer.insert(start, text);
		} else {
			buffer.append(text);
		}
		// The caret goes just after the inserted text, and pendingIndex keeps it so the display
		// key can restore it later.
		input.pendingIndex = start + text.length();
		input.codeInput.setText(buffer);
		input.codeInput.setSelection(input.pendingIndex);
		input.updateSuggestions();
	}
	
	public void onClick(View view) {
		if (view.getId() == MarketConfig.getResId(input.resources, "del", "id")) {
			deleteChar();
		} else if (view.getId() == MarketConfig.getResId(input.resources, "caps", "id")) {
			// Only keyboardMode 1 and 2 relabel the letter keys; any other mode ignores the caps
			// key.
			if (input.keyboardMode == 1) {
				input.fillUpperCaseLabels();
			} else if (input.keyboardMode == 2) {
				input.fillLowerCaseLabels();
			}
		} else if (view.getId() == MarketConfig.getResId(input.resources, "abc", "id")) {
			//重新加载键盘样式
			input.loading = false;
			// Inflates the letter layout, moves its key table into Key_LinearLayout in place of
			// the current keys and wires them; loading is cleared because the new keys are
			// visible.
			View keyboardView = input.inflater.inflate(MarketConfig.getResId(input.resources, "market_key_letter", "layout"), null);
			input.addTableLayout = (TableLayout)keyboardView.findViewById(MarketConfig.getResId(input.resources, "Key_TableLayout", "id"));
			LinearLayout dynamicLayout = (LinearLayout)input.findViewById(MarketConfig.getResId(input.resources, "Key_LinearLayout", "id"));
			dynamicLayout.removeAllViews();
			dynamicLayout.addView(input.addTableLayout);
			input.setupLetterKeys();
			//重新设置LinearLayout的位置
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)input.listLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, MarketConfig.getResId(input.resources, "Key_LinearLayout", "id"));
			input.listLayout.setLayoutParams(layoutParams);
		} else if (view.getId() == MarketConfig.getResId(input.resources, "s123", "id")) {
			//重新加载键盘样式
			input.loading = false;
			View keyboardView = input.inflater.inflate(MarketConfig.getResId(input.resources, "market_key_item", "layout"), null);
			input.addTableLayout = (TableLayout)keyboardView.findViewById(MarketConfig.getResId(input.resources, "Key_TableLayout", "id"));
			LinearLayout dynamicLayout = (LinearLayout)input.findViewById(MarketConfig.getResId(input.resources, "Key_LinearLayout", "id"));
			dynamicLayout.removeAllViews();
			dynamicLayout.addView(input.addTableLayout);
			input.setupNumberKeys();
			//重新设置LinearLayout的位置
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)input.listLayout.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ABOVE, MarketConfig.getResId(input.resources, "Key_LinearLayout", "id"));
			input.listLayout.setLayoutParams(layoutParams);
		} else if (view.getId() == MarketConfig.getResId(input.resources, "display", "id")) {
			// loading true means an earlier tap hid the keys, so this branch shows them and puts
			// the list above the key area; the else branch hides them and anchors the list above
			// Menu_TableRow instead.
			if (input.loading) {
				input.loading = false;
				String displayText = input.resources.getString(MarketConfig.getResId(input.resources, "key_hidden", "string"));
				((Button)input.findViewById(MarketConfig.getResId(input.resources, "display", "id"))).setText(displayText);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)input.listLayout.getLayoutParams();
				layoutParams.addRule(RelativeLayout.ABOVE, MarketConfig.getResId(input.resources, "Key_LinearLayout", "id"));
				input.listLayout.setLayoutParams(layoutParams);
				switch (input.keyboardMode) {
					case 0:
						input.showKeyboard(View.VISIBLE);
						break;
					case 1:
					case 2:
						input.showCCharKeyboard(View.VISIBLE);
						break;
					default:
						break;
				}
			} else {
				input.loading = true;
				String keyboard0 = input.resources.getString(MarketConfig.getResId(input.resources, "key_show", "string"));
				((Button)input.findViewById(MarketConfig.getResId(input.resources, "display", "id"))).setText(keyboard0);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)input.listLayout.getLayoutParams();
				lp.addRule(RelativeLayout.ABOVE, MarketConfig.getResId(input.resources, "Menu_TableRow", "id"));
				input.listLayout.setLayoutParams(lp);
				switch (input.keyboardMode) {
					case 0:
						input.showKeyboard(View.INVISIBLE);
						break;
					case 1:
					case 2:
						input.showCCharKeyboard(View.INVISIBLE);
						break;
					default:
						break;
				}
			}
			input.codeInput.requestFocus();
			input.codeInput.setSelection(input.pendingIndex);
		} else if (view.getId() == MarketConfig.getResId(input.resources, "ok", "id")) {
			input.submitQuery();
		} else if (view.getId() == MarketConfig.getResId(input.resources, "cancel", "id")) {
			//返回到上一级页面
			input.backToPreviousActivity(false);
		} else {
			// Any other view is cast to Button, so every remaining key must be a Button; its label
			// is inserted as typed text.
			Button button = (Button)view;
			insertText(button.getText().toString());
		}
	}
}
