/*
 * Base activity for trade list screens. onCreate measures text widths, loads the layout and builds
 * the bottom toolbar. onResume sets up the top toolbar and columns, shows the progress dialog and
 * starts DataLoader. The load runs DataLoader, then handler message 2, then CellValueLoader, then
 * message 1, which fills the table. Subclasses supply data, cells, headers, widths and row colors.
 * model and cellValues are written on worker threads and read on the main thread through handler4.
 */
package com.fennoto.gds.trade;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.ListResult;
import com.fennoto.gds.trade.service.TradeDataService;

/**
 * 交易表格基类
 */
public abstract class TradeTableActivity extends TradeActivity {

	/**
	 * Simple name of the runtime subclass.
	 */
	public final String className = this.getClass().getSimpleName();

	protected DataTable dataTable;
	protected LoadingDialog progressDialog;

	private int[] colWidths;

	/**
	 * Pixel widths of 9, 10, 12 and 14 digit strings in the default text paint, available to
	 * subclasses when filling column widths.
	 */
	protected int numWidth9;
	protected int numWidth10;
	protected int numWidth12;
	protected int numWidth14;
	/**
	 * Widths measured from repeated two-character CJK text, for name columns.
	 */
	protected int nameWidth4;
	protected int nameWidth6;
	protected int nameWidth8;
	/**
	 * When false, onResume shows the dialog and dismisses it without loading.
	 */
	protected boolean refreshOnResume = true;

	private Paint paint;
	ListResult model;
	CharSequence[][] cellValues;
	TradeDataService service;

	protected ToolBar topToolBar;
	private ToolBar bottomToolBar;
	private String title;
	private CharSequence[] headerTitles;

	/**
	 * Created during construction, so it is bound to the main looper. Worker threads post here to
	 * touch views.
	 */
	Handler handler4 = new RefreshHandler(this);

	/**
	 * When true, opening the chart from message 0 also finishes this screen.
	 */
	boolean finishAfterOpen = false;

	protected abstract void fillColWidths(int[] colWidths);

	protected abstract CharSequence[] getHeaderTitles();

	/**
	 * Called on a worker thread. The returned list becomes the model.
	 */
	protected abstract ListResult setupLayouts(TradeDataService service);

	/**
	 * Called on a worker thread, one row per item. An exception leaves the cell values null.
	 */
	protected abstract CharSequence[][] buildCellValues(ListResult model);

	protected abstract void onTopButtonClick();

	protected abstract int getTopButtonText();

	protected abstract String getTitleText();

	protected abstract String[] getTitleArgs();

	/**
	 * Default is a one-element array holding column 0.
	 */
	protected int[] getBaseColIndexes() {
		return new int[1];
	}

	protected void onScrollSlideEnd() {
	}

	protected void onScrollSlide(int x, int y, int oldX, int oldY) {
	}

	/**
	 * Per-item colors for the two row color arrays, used for every row by default.
	 */
	protected int getFirstRowColor(Object t) {
		return Color.YELLOW;
	}

	protected int getSecondRowColor(Object t) {
		return Color.WHITE;
	}

	protected abstract String[] getIds();

	protected void onRowClick(int rowNum) {

	}

	/**
	 * Each tab's label id is the id BottomMenuClickListener matches on, so names here and there
	 * must stay in step.
	 */
	protected void setupBottomMenu(ToolBar toolBar) {
		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_position", "string"), MarketConfig.getResId(
				resources, "menu_chicang1", "drawable"), MarketConfig
				.getResId(resources, "menu_chicang2", "drawable")));

		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_order", "string"), MarketConfig.getResId(
				resources, "menu_xiadan1", "drawable"), MarketConfig
				.getResId(resources, "menu_xiadan2", "drawable")));

		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_query", "string"), MarketConfig.getResId(
				resources, "menu_chaxun2", "drawable"), MarketConfig.getResId(
				resources, "menu_chaxun2", "drawable")));

		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_setting", "string"), MarketConfig.getResId(
				resources, "menu_shezhi1", "drawable"), MarketConfig.getResId(
				resources, "menu_shezhi2", "drawable")));

		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_refresh", "string"), MarketConfig.getResId(
				resources, "menu_shuanxin1", "drawable"), MarketConfig.getResId(
				resources, "menu_shuanxin2", "drawable")));

		toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_back", "string"),
				MarketConfig.getResId(resources, "menu_fanhui1", "drawable"),
				MarketConfig.getResId(resources, "menu_fanhui2", "drawable")));
		toolBar.setmOnTabClickListener(new BottomMenuClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which the framework requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = this.getResources();
		// 计算列宽
		paint = new TextView(this).getPaint();
		numWidth9 = (int) paint.measureText("123456789");
		numWidth10 = (int) paint.measureText("1234567890");
		numWidth12 = (int) paint.measureText("123456789000");
		numWidth14 = (int) paint.measureText("12345678900000");
		nameWidth4 = (int) paint.measureText("股票股票股票股票");
		nameWidth6 = (int) paint.measureText("股票股票股票股票股票");
		nameWidth8 = (int) paint.measureText("股票股票股票股票股票股票");
		progressDialog = new LoadingDialog(this, resources.getString(MarketConfig
				.getResId(resources, "progress_msg", "string")));
		this.setContentView(MarketConfig.getResId(resources, "gds_trade_general_trade", "layout"));
		dataTable = (DataTable) this.findViewById(MarketConfig.getResId(resources, "data_table", "id"));
		topToolBar = (ToolBar) this.findViewById(MarketConfig.getResId(resources, "topToolBar", "id"));
		bottomToolBar = (ToolBar) this.findViewById(MarketConfig.getResId(resources, "bottomToolBar", "id"));
		// Runs after setContentView, since the toolbar view must exist.
		setupBottomMenu(bottomToolBar);
		registerActivity(this);
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here avoids leaking a dialog window still attached to a destroyed activity.
		// The null lets onResume or refresh2 build a new one.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		super.onDestroy();
	}

	private void setupTopToolBar() {
		this.topToolBar = (ToolBar) this.findViewById(MarketConfig.getResId(resources, "topToolBar", "id"));
		this.topToolBar.setMove(true);
		title = getTitleText();
		this.topToolBar.setTitleText(title);
		this.topToolBar.setButtonText(getTopButtonText());
		this.topToolBar.setmOnTabClickListener(new TopMenuClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up and down move the selection by one, and center opens the selected row.
		int selected = this.dataTable.getSelectedRowId();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.dataTable.setSelectedRow(selected - 1);
			return true;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.dataTable.setSelectedRow(selected + 1);
			return true;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			openRow(selected);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	void selectNextRow() {
		int rowId = this.dataTable.getSelectedRowId();
		this.dataTable.setSelectedRow(rowId + 1);
	}

	final void selectPreviousRow() {
		int rowId = this.dataTable.getSelectedRowId();
		// Stops at row 0.
		if (rowId > 0)
			this.dataTable.setSelectedRow(rowId - 1);
	}

	private void bindListeners() {
		if (dataTable != null) {
			dataTable.setOnRowClickListener(new RowClickListener2(this));
			dataTable.setOnVScrollSlideListener(new TableScrollListener(this));
		}
	}

	/**
	 * Column widths are sized to the header count, for example 5 headers gives 5 widths filled by
	 * the subclass. Null headers keep the previous widths array.
	 */
	protected void setupTableColumns() {
		headerTitles = getHeaderTitles();
		dataTable.setHeaderTitles(headerTitles);
		if (headerTitles != null) {
			this.colWidths = new int[headerTitles.length];
			fillColWidths(this.colWidths);
		}
		dataTable.setBaseColIndexArray(getBaseColIndexes());
		dataTable.setColWidthArray(colWidths);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Toolbar and columns are rebuilt on every resume, so subclass title, button and headers
		// may change between visits.
		this.setupTopToolBar();
		this.setupTableColumns();
		// The dialog is null only after onDestroy, so it is rebuilt here.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, resources
					.getString(MarketConfig.getResId(resources, "progress_msg",
							"string")));
		} else {
			progressDialog.setMessage(resources.getString(MarketConfig
					.getResId(resources, "progress_msg", "string")));
		}
		progressDialog.show();
		if (refreshOnResume)
			loadInBackground();
		else {
			if (this.progressDialog != null)
				this.progressDialog.dismiss();
		}
	}

	/**
	 * Clears the current data, shows the dialog and restarts the same load chain as onResume.
	 */
	public void refresh2() {
		Log.e("", "refresh()===");
		this.model = null;
		this.cellValues = null;
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, resources
					.getString(MarketConfig.getResId(resources, "progress_msg",
							"string")));
		} else {
			progressDialog.setMessage(resources.getString(MarketConfig
					.getResId(resources, "progress_msg", "string")));
		}
		progressDialog.show();
		this.loadInBackground();
	}

	protected void loadInBackground() {
		Thread thread = new Thread(new DataLoader(this));
		thread.start();
	}

	public final ListResult getModel() {
		return model;
	}

	protected final void clearModel() {
		this.model = null;
	}

	public final int getSelectedRow() {
		return this.dataTable.getSelectedRowId();
	}

	/**
	 * One color per item, in order, for example 3 items gives 3 colors. A null model gives null.
	 */
	int[] buildFirstRowColors(ListResult model) {
		if (model == null)
			return null;
		else {
			int size = model.getItems().size();
			int[] colors = new int[size];
			for (int i = 0; i < size; i++) {
				Object t = model.getItems().get(i);
				int color = this.getFirstRowColor(t);
				colors[i] = color;
			}
			return colors;
		}
	}

	int[] buildSecondRowColors(ListResult model) {
		if (model == null)
			return null;
		else {
			int size = model.getItems().size();
			int[] colors = new int[size];
			for (int i = 0; i < size; i++) {
				Object t = model.getItems().get(i);
				int color = this.getSecondRowColor(t);
				colors[i] = color;
			}
			return colors;
		}
	}

	/**
	 * Center key opens a row through onRowClick, which does nothing unless overridden.
	 */
	protected void openRow(int rowId) {
		onRowClick(rowId);
	}
}
