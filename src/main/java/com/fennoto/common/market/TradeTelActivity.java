/*
 * Manages a list of trade phone numbers stored in the tradetelinfo table. onResume builds the
 * header, then calls showTelList, which reloads rows through loadTelList and draws each one as a
 * clickable two-column row followed by a grey divider. Clicking a row highlights it and opens a
 * per-row options list. The toolbar button and the menu key open a list of ways to add a number,
 * and runMenuChoice maps positions to customer service, the phone-contact picker or a blank form.
 * showEditDialog builds the form used for both new entries (id -1) and edits, and saveTel writes
 * it back as an insert or an update.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易电话号码管理
 */
public class TradeTelActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/** 交易号码列表 **/
	private List telList;
	/** 交易号码所展示的表格 **/
	private TableLayout telTable;
	
	/**
	 * The row currently drawn with the selected background: showTelList points it at the first
	 * row, and onClick moves it to the clicked row after repainting the old one black.
	 */
	private TableRow selectedRow;
	/**
	 * Same Resources object as resources; used to turn string ids into text for the AlertDialog
	 * item lists.
	 */
	Resources stringResources;
	
	/**
	 * Holds only the header row and sits outside the ScrollView, so it does not scroll with
	 * telTable.
	 */
	private TableLayout headerTable;
	/**
	 * Shared by both header cells; onResume gives it margins of 1 on the left, top and bottom.
	 */
	private final TableRow.LayoutParams headerParams = new TableRow.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	/**
	 * Shared by every data cell and row; its bottom margin of 1 is set in onResume, so rows built
	 * in showTelList pick it up only after that.
	 */
	private final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
			android.view.ViewGroup.LayoutParams.FILL_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	
	/**
	 * Replaced on each showEditDialog call, so only the most recently built form dialog is
	 * referenced.
	 */
	public AlertDialog editDialog;
	/** 错误提示 **/
	public TextView errorText;
	/** 手机联系人,多选列表 **/
	public String[] contactItems;
	/**
	 * Parallel to contactItems: index i is contact i's ticked state. It is recreated all false
	 * each time the contact dialog opens and passed to that dialog as its checked array.
	 */
	public boolean[] checkedContacts;
	/** 选择的交易号码列 **/
	public TableRow clickedRow;
	/** 修改交易号码的姓名编辑框 **/
	public EditText nameEdit;
	/** 修改交易号码的号码编辑框 **/
	public EditText numberEdit;
	public Handler handler = new TradeTelHandler(this);
	Resources resources;
	
	/**
	 * Builds the content under the layout's tradetellinearLayout container: a red hint, the header
	 * table and a ScrollView wrapping telTable. Both tables stay empty until onResume fills them.
	 * requestWindowFeature runs before setContentView because window features must be requested
	 * before content is added.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 删除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = getResources();
		// 加载布局文件
		setContentView(MarketConfig.getResourceId(resources, "market_tradetel", "layout"));
		
		stringResources = getResources();
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// 交易号码表格
		telTable = new TableLayout(this);
		telTable
				.setLayoutParams(new TableLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 把交易号码的表格加入显示表格中
		scrollView.addView(telTable);
		
	
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

		// 初始化提示
		TextView clewText = new TextView(this);
		clewText.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		clewText.setText(MarketConfig.getResourceId(resources, "trade_tel_clew", "string"));
		clewText.setGravity(Gravity.CENTER);
		clewText.setTextSize(15);
		clewText.setTextColor(Color.RED);
		linearLayout.addView(clewText);
		
		headerTable = new TableLayout(this);
		headerTable
				.setLayoutParams(new TableLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.FILL_PARENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(headerTable);
		
		// Added last so the hint and the header sit above the scrolling list.
		linearLayout.addView(scrollView);
		((LinearLayout) findViewById(MarketConfig.getResourceId(resources,
				"tradetellinearLayout", "id"))).addView(linearLayout);
	}
	
	/**
	 * 初始化交易号码
	 */
	final void showTelList() {
		// 清空显示表格
		telTable.removeAllViews();
		// 加载交易号码
		loadTelList();
		// telTable was cleared and telList reloaded just above, so each call rebuilds the table
		// from the database instead of appending to it.
		if(telList != null) {
			int size = telList.size();
			// Each record adds two children to telTable, the row and a 1-pixel #666666 divider, so
			// the child count is twice the record count.
			for (int i = 0; i < size; i++) {
				// 获取一条交易号码
				String[] data = (String[]) telList.get(i);
				// 初始化一行显示项
				TableRow telRow = new TableRow(this);
				// 设置Id值
				telRow.setId(i+1);
				// Row ids follow the position, 1 to size, and the first row of every rebuild
				// starts selected, so the highlight returns to the top after each reload.
				if (i == 0) {
					// 选择第一行交易号码,变成选中效果
					telRow.setBackgroundResource(MarketConfig.getResourceId(resources, "selectedbackground", "drawable"));
					selectedRow = telRow;
				} else {
					// Black is the unselected row colour.
					telRow.setBackgroundColor(Color.BLACK);
				}
				// 初始化姓名
				TextView nameText = new TextView(this);
				Paint p = nameText.getPaint();
				// 获得字体高度
				FontMetrics fm = p.getFontMetrics();
				// Padding example: if descent minus top is 18.4, ceil gives 19, and the shift
				// below halves it to 9 pixels, applied above and below the text.
				int fontHeight = (int) Math.ceil(fm.descent - fm.top);// 获得字体的高度
				// 获得字符串的宽度
				String testString = "TTTTTTTTT";
				// Both columns are as wide as nine "T" glyphs in this paint plus 2 pixels, so cell
				// width follows the text size rather than a fixed value.
				int textWidth = (int) p.measureText(testString) + 2;
				fontHeight = fontHeight >> 1;// 字体高度除以2,取中间值
				// 设置姓名显示信息
				nameText.setText(data[1]);
				nameText.setTextColor(this.getResources().getColor(
						MarketConfig.getResourceId(resources, "white", "color")));
				nameText.setPadding(0, fontHeight, 0, fontHeight);
				nameText.setWidth(textWidth);
				// 把姓名添加到交易号码信息
				telRow.addView(nameText,rowParams);
				// 交易号码
				TextView numberText = new TextView(this);
				// 设置交易号码显示信息
				numberText.setText(data[2]);
				numberText.setTextColor(this.getResources().getColor(
						MarketConfig.getResourceId(resources, "white", "color")));
				numberText.setPadding(0, fontHeight, 2, fontHeight);
				numberText.setWidth(textWidth);
				// The number cell's id is the record's tradetelid parsed back from data[0], which
				// ties the row to its database record; the row's own id is only its position.
				numberText.setId(Integer.valueOf(data[0]));
				// 把交易号码添加到交易号码信息
				telRow.addView(numberText,rowParams);
				// 当前行添加点击监听
				telRow.setOnClickListener(this);
				// 把新的一行交易信息添加到原有显示表格中
				telTable.addView(telRow,rowParams);
				// 实例化分割线
				View view = new View(this);
				view.setBackgroundColor(Color.parseColor("#666666"));
				view.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.FILL_PARENT, 1));
				// 增加表格间的分割线
				telTable.addView(view);
			}
		}
	}

	/**
	 * 加载交易号码
	 */
	private final void loadTelList() {
		// 建立数据库
		SqlHelper sqlHelper = new SqlHelper(this);
	    if (MarketConfig.userCode != null) {
			String code = MarketConfig.userCode;
		}
		// 执行查询语句
		Cursor cursor = sqlHelper.query("select tradetelid,name,tel from tradetelinfo",
				null);
		// On a fresh cursor, moveToNext steps onto the first row, so the do-while below reads that
		// row first. A null cursor and an empty result both leave an empty list, never null.
		if (cursor == null || !cursor.moveToNext()) {
			telList = new ArrayList();
		}else{
			telList = new ArrayList();
			do {
				// Each entry is {tradetelid as decimal text, name, tel}; showTelList reads it by
				// these indexes.
				String[] data = new String[3];
				data[0] = new StringBuilder(String.valueOf(cursor.getInt(0))).toString();
				data[1] = cursor.getString(1);
				data[2] = cursor.getString(2);
				telList.add(data);
			} while (cursor.moveToNext());
		}
		// Closed only when the query returned a cursor.
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * 设置交易号码信息dialog
	 * @param telId 号码Id
	 * @param telName 号码姓名
	 * @param telNumber 交易号码
	 */
	final void showEditDialog(int telId, String telName, String telNumber) {
		// Builds a form with a name row, a phone-number row, a hidden error line and save and
		// cancel buttons, then shows it. A telId of -1 marks a new entry and labels the save
		// button with the add text instead of the update text.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle(MarketConfig.getResourceId(resources, "trade_tel", "string"));
		TableLayout editTable = new TableLayout(this);
		// Column 1 holds the edit fields; stretching it lets them take the width left over after
		// the labels.
		editTable.setColumnStretchable(1, true);
		// 第一行显示项
		TableRow nameRow = new TableRow(this);
		// 初始化姓名
		TextView nameText = new TextView(this);
		nameText.setTextSize(20);
		// 标签
		String labelString = this.getResources().getString(MarketConfig.getResourceId(resources, "trade_tel_label", "string"));
		// 设置标签名
		nameText.setText(labelString + ":");
		nameText.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加到第一行
		nameRow.addView(nameText, new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 实例化姓名
		nameEdit = new EditText(this);
		// The name field's view id carries telId, so the record being edited travels with the
		// form.
		nameEdit.setId(telId);
		// 设置姓名
		nameEdit.setText(telName);
		nameEdit.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加到第一行
		nameRow.addView(nameEdit, new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 把第一行添加到表格中
		editTable.addView(nameRow);
		// 第二行,交易号码
		TableRow numberRow = new TableRow(this);
		// 初始化交易号码
		TextView numberText = new TextView(this);
		numberText.setTextSize(20);
		// 交易号码
		String numberString = this.getResources().getString(MarketConfig.getResourceId(resources, "trade_tel_number", "string"));
		// 设置标签名
		numberText.setText(numberString + ":");
		numberText.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加到第二行
		numberRow.addView(numberText, new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 实例化交易号码
		numberEdit = new EditText(this);
		// The phone input type brings up a keypad suited to telephone numbers.
		numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// 设置交易号码
		numberEdit.setText(telNumber);
		numberEdit.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 添加到第二行
		numberRow.addView(numberEdit, new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// 把第二行添加到表格中
		editTable.addView(numberRow);
		editTable.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		linearLayout.addView(editTable);
		// 初始化错误提示
		errorText = new TextView(this);
		errorText.setText(MarketConfig.getResourceId(resources, "trade_tel_clew_error", "string"));
		errorText.setTextColor(Color.RED);
		errorText.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		errorText.setGravity(Gravity.CENTER);
		// GONE takes no space, so the dialog opens without the error line until something makes it
		// visible.
		errorText.setVisibility(View.GONE);
		// 添加错误提示
		linearLayout.addView(errorText);

		LinearLayout buttonLinear = new LinearLayout(this);
		buttonLinear.setLayoutParams(new TableRow.LayoutParams(
				((android.view.ViewGroup.LayoutParams.FILL_PARENT)),
				((android.view.ViewGroup.LayoutParams.FILL_PARENT))));
		buttonLinear.setOrientation(LinearLayout.HORIZONTAL);

		Button saveButton = new Button(this);
		if(telId == -1) {
			// 保存按钮
			saveButton
			.setText(MarketConfig.getResourceId(resources, "trade_tel_handle_add", "string"));
		} else {
			// 修改按钮
			saveButton
			.setText(MarketConfig.getResourceId(resources, "trade_tel_handle_update", "string"));
		}
		// TradeTelAddClickListener receives this activity, whose nameEdit and numberEdit hold the
		// typed values.
		saveButton.setOnClickListener(new TradeTelAddClickListener(this));
		// A weight of 1.0 on both buttons splits the row's spare width evenly between save and
		// cancel.
		saveButton.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		buttonLinear.addView(saveButton);

		Button cancelButton = new Button(this);
		cancelButton.setText(MarketConfig.getResourceId(resources, "key_cancel", "string"));
		cancelButton.setOnClickListener(new DismissClickListener(this));
		cancelButton.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		buttonLinear.addView(cancelButton);

		buttonLinear.setGravity(Gravity.CENTER);

		linearLayout.addView(buttonLinear);
		linearLayout.setLayoutParams(new TableRow.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));

		dialogBuilder.setView(linearLayout);

		// Stored before showing, replacing any earlier dialog reference.
		this.editDialog = dialogBuilder.create();
		editDialog.show();
	}
	
	/**
	 * Position 1 opens ServiceActivity with isAdd=true, 2 opens the contact picker and 3 opens a
	 * blank add form. Position 4 matches no case, so it does nothing in either branch.
	 */
	void runMenuChoice(int potiton) {
		// telList is as of the last redraw. Example: with 10 stored numbers, position 3 shows the
		// trade_tel_clew_info toast instead of the form; with 9 numbers it opens the form.
		if(telList != null && telList.size() >= 10 && potiton != 4) {
			Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_tel_clew_info", "string"), Toast.LENGTH_LONG).show();
		} else {
			switch (potiton) {
			case 2:
				contactItems = getPhoneContacts();
				if(contactItems.length > 0) {
					// 实例化中间值
					checkedContacts = new boolean[contactItems.length];
					new AlertDialog.Builder(this)
					.setTitle(MarketConfig.getResourceId(resources, "trade_tel_contact_select", "string"))
					.setMultiChoiceItems(
							contactItems,
							checkedContacts,
							new TradeTelMultiChoiceListener(this))
					.setPositiveButton(
							MarketConfig.getResourceId(resources, "key_ok", "string"),
							new TradeTelMultiConfirmListener(this))
					.setNegativeButton(MarketConfig.getResourceId(resources, "key_cancel", "string"), null)
					.show();
				} else {
					Toast.makeText(this, MarketConfig.getResourceId(resources, "trade_tel_contact_isnull", "string"), Toast.LENGTH_LONG).show();
				}
				break;

			case 1:
				// 实例化意图对象
				Intent intent = new Intent(this,ServiceActivity.class);
				intent.putExtra("isAdd", true);
				startActivity(intent);
				break;

			case 3:
				// An id of -1 with empty strings makes showEditDialog build the add form.
				this.showEditDialog(-1, "", "");
				break;
			}
		}
	}
	
	/**
	 * 获取手机联系人列表
	 */
	public String[] getPhoneContacts() {
		// Collects "name:number" strings for each contact that has a phone number, taking one
		// number per contact. It returns an empty array when none qualify.
		Cursor cursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);
		String rList = "";
		String[] resultStr = new String[]{};
		if (cursor.moveToFirst()) {
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			do {
				// Get the field values
				String contactId = cursor.getString(idColumn);
				String disPlayName = cursor.getString(displayNameColumn);
				int phoneCount = cursor.getInt(cursor
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				// HAS_PHONE_NUMBER is greater than 0 only for contacts with at least one number,
				// so only those get the second query.
				if (phoneCount > 0) {
					// Query the first phone number of the contact
					Cursor phoneCursor = this.getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
							null, null);
					// Only the first phone row is read, so a contact with several numbers
					// contributes a single entry.
					if (phoneCursor.moveToFirst()) {
						String number = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						rList += ("," + disPlayName + ":" + number);
					}
					// Each contact's phone cursor is closed whether or not a row was found.
					phoneCursor.close();
				}
			} while (cursor.moveToNext());
		} else {
			rList = "";
		}
		cursor.close();
		// Trace: contacts A (111) and B (222) build ",A:111,B:222". substring(1) drops the leading
		// comma, and split gives ["A:111", "B:222"].
		if (!("").equals(rList)) {
			rList = rList.substring(1);
			resultStr = rList.split(",");
		}
		return resultStr;
	}
	
	/**
	 * 修改交易号码
	 * @param telId 交易号码ID
	 * @param telName 交易号码名称
	 * @param telNumber 交易号码
	 */
	public void saveTel(int telId, String telName, String telNumber, Context context) {
		if (MarketConfig.userCode != null && !"".equals(MarketConfig.userCode)) {
			String code = MarketConfig.userCode;
		}
		// 实例化数据库操作类
		SqlHelper sql = new SqlHelper(this);
		String sqlStr;
		// A telId of -1 selects an insert that leaves tradetelid out of the column list; any other
		// id updates the name and tel of that record.
		if(telId == -1) {
			sqlStr = "insert into  tradetelinfo(name,tel) values('"
				+ escapeSql(telName) + "','" + escapeSql(telNumber) + "');";
		} else {
			sqlStr = "update tradetelinfo set name='" + escapeSql(telName) + "',tel='"
			+ escapeSql(telNumber) + "' where tradetelid=" + telId;
		}
		// 修改数据库
		sql.execSql(sqlStr);
	}

	// 转义单引号,避免输入内容破坏SQL语句
	private static String escapeSql(String value) {
		// Doubling each single quote keeps it literal inside a quoted SQL value, so O'Neil becomes
		// O''Neil; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Handles two sources. The view with id title_right opens the list of add options. Any
	 * TableRow, as built by showTelList, becomes clickedRow, takes over the selected background
	 * and opens the per-row options list.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == MarketConfig.getResourceId(resources, "title_right", "id")) {
			new AlertDialog.Builder(this)
			.setTitle(MarketConfig.getResourceId(resources, "trade_tel_handle_clew", "string"))
			.setItems(
					new CharSequence[] {
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_guestservices", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_selectcontact", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_add", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_cancel", "string")) },
					new TradeTelChoiceListener(this)).show();
		} else if (v instanceof TableRow) {
			clickedRow = (TableRow) v;
			// The previous selection is repainted black before the new row is highlighted, so only
			// one row shows the selected background. selectedRow is non-null here because
			// showTelList sets it on row 0 whenever any row exists.
			selectedRow.setBackgroundColor(Color.BLACK);
			clickedRow.setBackgroundResource(MarketConfig.getResourceId(resources, "selectedbackground", "drawable"));
			selectedRow = clickedRow;
			new AlertDialog.Builder(this)
			.setTitle(MarketConfig.getResourceId(resources, "trade_tel_handle_clew", "string"))
			.setItems(
					new String[] {
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_handle_ophone", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_handle_update", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_handle_delete", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_handle_cancel", "string")) },
					new TradeTelOptionsListener(this)).show();
		}
	}

	/**
	 * The menu key shows the same four add options as the title_right button, but routes the pick
	 * to TradeTelSelectListener instead of TradeTelChoiceListener. Every key, the menu key
	 * included, still goes to super, whose result is returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			new AlertDialog.Builder(this)
			.setTitle(MarketConfig.getResourceId(resources, "trade_tel_handle_clew", "string"))
			.setItems(
					new CharSequence[] {
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_guestservices", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_selectcontact", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_add", "string")),
							stringResources.getString(MarketConfig.getResourceId(resources, "trade_tel_cancel", "string")) },
					new TradeTelSelectListener(this)).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}

	/**
	 * Builds the top and bottom toolbars only when their containers are empty, so repeated resumes
	 * do not add duplicates. The header and, through showTelList, the data rows are rebuilt on
	 * every resume, so the list matches the database each time the activity returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//顶部条布局
		LinearLayout topLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "topLinearLayout", "id"));
		if(topLinearLayout.getChildCount() == 0) {
			ToolBar tbar = new ToolBar(this, 0, null);
			//标题			
			tbar.setTitle(MarketConfig.getResourceId(resources, "trade_tel", "string"));
			//添加按钮
			tbar.setButtonText(MarketConfig.getResourceId(resources, "trade_tel_handle_add", "string"));
			//选项框
			tbar.setmOnTabClickListener(new TradeTelActionListener(this));
			topLinearLayout.addView(tbar);
		}
		//底部条布局
		LinearLayout bottomLinearLayout = (LinearLayout) findViewById(MarketConfig.getResourceId(resources, "bottomLinearLayout", "id"));
		if(bottomLinearLayout.getChildCount() == 0) {
			
			ToolBar bottombar = new ToolBar(this, 1, null);
			bottomLinearLayout.addView(bottombar);
			
			// 添加底部Tab
			com.fennoto.common.common.component.MenuItem2 item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_choice", "string"), MarketConfig.getResourceId(
					resources, "menu_zixuan1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_zixuan2", "drawable"));
			// Tabs are added in the order choice, rank, index, inquiry, back;
			// TradeTelBottomMenuListener receives their clicks.
			bottombar.addTab(item1);

			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_rank", "string"), MarketConfig.getResourceId(
					resources, "menu_paihangbang1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_paihangbang2", "drawable"));
			bottombar.addTab(item1);

			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_index", "string"), MarketConfig.getResourceId(
					resources, "menu_zhishu1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_zhishu2", "drawable"));
			bottombar.addTab(item1);

			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_inquiry", "string"), MarketConfig.getResourceId(
											resources, "menu_geguziliao1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_geguziliao2", "drawable"));
			bottombar.addTab(item1);

			
			item1 = new com.fennoto.common.common.component.MenuItem2(MarketConfig.getResourceId(
					resources, "bottom_back", "string"), MarketConfig.getResourceId(
											resources, "menu_fanhui1", "drawable"), MarketConfig.getResourceId(
					resources, "menu_fanhui2", "drawable"));
			bottombar.addTab(item1);
			//选项框
			bottombar.setmOnTabClickListener(new TradeTelBottomMenuListener(this));
		}
		// telTable is cleared here and again inside showTelList. Both tables get the same #3c3c3c
		// background and stretch their columns to fill the width.
		telTable.setBackgroundColor(Color.parseColor("#3c3c3c"));
		telTable.setStretchAllColumns(true);
		//先清空
		telTable.removeAllViews();
		
		headerTable.setBackgroundColor(Color.parseColor("#3c3c3c"));
		headerTable.setStretchAllColumns(true);
		// 先清空
		headerTable.removeAllViews();
		// 第一行列表项
		TableRow headerRow = new TableRow(this);
		TextView nullText = new TextView(this);
		Paint p = nullText.getPaint();
		// 获得字体高度
		FontMetrics fm = p.getFontMetrics();
		int fontHeight = (int) Math.ceil(fm.descent - fm.top);
		// 获得字符串的宽度
		String testString = "TTTTTTTTT";
		int textWidth = (int) p.measureText(testString) + 2;
		fontHeight = fontHeight >> 1;
		// 初始化控件间距
		headerParams.setMargins(1, 1, 0, 1);
		// These 1-pixel margins leave gaps through which the #3c3c3c table background shows as
		// thin lines between cells and rows.
		rowParams.setMargins(0, 0, 0, 1);
		// 姓名
		TextView nameText = new TextView(this);
		nameText.setText(MarketConfig.getResourceId(resources, "trade_tel_label", "string"));
		nameText.setTextColor(this.getResources().getColor(
				MarketConfig.getResourceId(resources, "white", "color")));
		nameText.setPadding(0, fontHeight, 0, fontHeight);
		nameText.setWidth(textWidth);
		nameText.setBackgroundResource(MarketConfig.getResourceId(resources, "titlebackground", "drawable"));
		// 添加到标题
		headerRow.addView(nameText,headerParams);
		// 交易号码
		TextView telNumberText = new TextView(this);
		telNumberText
				.setText(MarketConfig.getResourceId(resources, "trade_tel_number", "string"));
		telNumberText.setTextColor(this.getResources().getColor(
				MarketConfig.getResourceId(resources, "white", "color")));
		telNumberText.setPadding(0, fontHeight, 1, fontHeight);
		telNumberText.setWidth(textWidth);
		telNumberText.setBackgroundResource(MarketConfig.getResourceId(resources, "titlebackground", "drawable"));
		// 添加到标题
		headerRow.addView(telNumberText,headerParams);
		// 把标题添加到标题表格
		headerTable.addView(headerRow);
		// 加载交易号码
		this.showTelList();
		super.registerActivity(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the touch, so no further handling runs for it.
		Toast.makeText(this, "Touch ! ", Toast.LENGTH_SHORT).show();
		return true;
	}
}
