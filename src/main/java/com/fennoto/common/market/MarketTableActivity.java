/*
 * Base screen for a quote table. Subclasses supply the title, header resource, column widths, cell
 * builder and the selected stock, and this class builds the table, two toolbars, the menus and the
 * navigation around them. onCreate builds the layout once. onResume rebuilds headers and widths
 * and starts a load whenever needsReload is set, then starts the AutoFlushThread that onPause
 * stops. Loads run on DataLoadTask or DataRefreshTask threads, which write data and post what=1 to
 * MarketTableHandler; the handler turns that data into cells and row colours on the main thread.
 * Menu choices, row clicks and key presses end in the open methods, which fall back to
 * getDefaultStock when the subclass has no valid selection.
 */
package com.fennoto.common.market;

import android.view.Window;
import android.view.Gravity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.model.DetailResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class MarketTableActivity extends BaseActivity
{
	public final String className = getClass().getSimpleName();
	/**
	 * Starts true so the first onResume builds headers and loads. onResume clears it before
	 * loading. markNeedReload, or a language or mode change, sets it again.
	 */
	private boolean needsReload = true;
	protected final void markNeedReload()
	{
		this.needsReload = true;
	}

	protected final boolean isNeedReload()
	{
		return this.needsReload;
	}

	DataTable dataTable;

	protected final DataTable getDataTable() {
		return this.dataTable;
	}

	/**
	 * Written by the DataLoadTask and DataRefreshTask worker threads and read by
	 * MarketTableHandler on the main thread when it handles what=1.
	 */
	Object data;
	/**
	 * Rows produced by buildCellValues in the handler; the default row-colour methods size their
	 * arrays from its length.
	 */
	CharSequence[][] cellValues;
	protected Dialog menuDialog;
	private CharSequence[] headerTitles;
	private int[] colWidths;
	private int[] baseColIndexes;
	private LinearLayout mainLayout;
	private LinearLayout topLayout;
	private LinearLayout centerLayout;
	private LinearLayout bottomLayout;

	private ToolBar topToolBar;

	protected final ToolBar getDelayView() {
		return this.topToolBar;
	}

	protected final LinearLayout getContentLayout() {
		return this.centerLayout;
	}

	private ToolBar bottomToolBar;
	protected LoadingDialog progressDialog;
	private String title;
	/**
	 * Resource id of the top toolbar's button text; ToolBarTabListener compares tab ids against it
	 * to decide when to call onButtonClick.
	 */
	int buttonTextId;
	/**
	 * Set by openKLine; when true, MarketTableHandler finishes this screen after starting
	 * KLineActivity.
	 */
	boolean finishOnForward = false;

	protected abstract String getListTitle();

	protected abstract int getButtonTextResId();

	private Paint textPaint;

	/**
	 * Called from every onResume, so the title and button text are read again after a language
	 * change.
	 */
	private void setupToolBar() {
		this.topToolBar.setMove(true);
		this.title = getListTitle();
		this.topToolBar.setTitleText(this.title);
		this.buttonTextId = getButtonTextResId();
		this.topToolBar.setButtonText(this.buttonTextId);
		this.topToolBar.setmOnTabClickListener(new ToolBarTabListener(this));
	}

	/**
	 * Both listeners call back into this activity: row clicks reach openRow, and scroll events
	 * reach onScrollStart and onVScroll.
	 */
	private void setupTableListeners() {
		if (this.dataTable != null) {
			this.dataTable.setOnRowClickListener(new RowClickHandler(this));
			this.dataTable.setOnVScrollSlideListener(new VScrollHandler(this));
		}
	}

	final void selectNextRow() {
		int i = this.dataTable.getSelectedRowId();
		this.dataTable.setSelectedRow(i + 1);
	}

	/**
	 * At row 0 the selection stays where it is.
	 */
	final void selectPrevRow() {
		int i = this.dataTable.getSelectedRowId();
		if (i > 0)
			this.dataTable.setSelectedRow(i - 1);
	}

	public final Object getData()
	{
		return this.data;
	}

	protected abstract Object fetchData();

	/**
	 * Shows the progress dialog before the worker starts; the handler dismisses it because
	 * DataLoadTask posts true.
	 */
	protected void startLoading() {
		if (this.progressDialog == null) {
			this.progressDialog = new LoadingDialog(this, this.resources
					.getString(MarketConfig.getResId(this.resources,
							"progress_msg", "string")));
		}
		this.progressDialog.show();
		new Thread(new DataLoadTask(this)).start();
	}

	/**
	 * Shows no dialog, and DataRefreshTask posts false, so a refresh updates the table without a
	 * progress indicator.
	 */
	protected void startRefresh() {
		new Thread(new DataRefreshTask(this)).start();
	}

	protected abstract CharSequence[][] buildCellValues(Object object);

	protected abstract int getHeaderTitlesResId();

	protected abstract void fillColWidths(int[] arrayOfInt);

	/**
	 * Returns a code and name pair, so callers use index 0 as the code and index 1 as the name.
	 * MarketConfig.language 2 selects the traditional-character name; every other value gives the
	 * simplified form.
	 */
	public static String[] getDefaultStock()
	{
		String[] arrayOfString = null;
		switch (MarketConfig.language)
		{
		default:
			arrayOfString = new String[] { "E00001", "长江实业" };
			break;
		case 2:
			arrayOfString = new String[] { "E00001", "長江實業" };
		}
		return arrayOfString;
	}

	protected abstract String[] getStockInfo();

	protected abstract String[] getIds();

	/**
	 * The default is a one-element array holding 0, so only column 0 is passed to
	 * setBaseColIndexArray.
	 */
	protected int[] getBaseColIndexes() {
		return new int[1];
	}

	protected abstract void onToolBarReady(ToolBar paramBottomToolBar);

	protected void onItemSelected(int paramInt) {
		openRow(paramInt);
	}

	protected void onVScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
	}

	protected void onScrollStart() {
	}

	protected abstract void onButtonClick();

	/**
	 * Buy and sell appear only when trading is enabled and the screen is not an IndexList. Delete
	 * appears only on a ChoiceList. The remaining five items are always added. MenuItemListener
	 * later identifies each choice by its string resource id.
	 */
	protected Dialog createMenuDialog()
	{
		ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
		if ((MarketConfig.tradeEnabled) && ((!(this instanceof IndexList)))) {
			list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_buy", "string"), MarketConfig.getResId(this.resources, "menu_mairu", "drawable"), -1));

			list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_sell", "string"), MarketConfig.getResId(this.resources, "menu_maichu", "drawable"), -1));
		}

		if ((this instanceof ChoiceList)) {
			list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_del", "string"), MarketConfig.getResId(this.resources, "menu_shanchu", "drawable"), -1));
		}

		list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_trend", "string"), MarketConfig.getResId(this.resources, "menu_fenshi", "drawable"), -1));

		list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_kline", "string"), MarketConfig.getResId(this.resources, "menu_kxian", "drawable"), -1));

		list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_detail", "string"), MarketConfig.getResId(this.resources, "menu_mingxi", "drawable"), -1));

		list.add(new MenuItem2(MarketConfig.getResId(this.resources, "menu_add", "string"), MarketConfig.getResId(this.resources, "menu_tianjia", "drawable"), -1));

		list.add(new MenuItem2(MarketConfig.getResId(this.resources, "system_label", "string"), MarketConfig.getResId(this.resources, "menu_xitong", "drawable"), -1));

		return new MenuDialog(this, list, new MenuItemListener(this)).buildDialog();
	}

	/**
	 * MarketConfig.detailStyle 1 opens the price detail; any other value opens the trend page. The
	 * row number is not passed on, because the target comes from getStockInfo and getIds.
	 */
	protected void openRow(int paramInt)
	{
		if (MarketConfig.detailStyle == 1)
			openPriceDetail(false);
		else
			openTrendPage(false);
	}

	protected void openTrendPage(boolean paramBoolean)
	{
		String str2;
		String[] stockInfo = getStockInfo();
		String[] ids = getIds();
		// A valid selection needs at least a code and name plus one id. Otherwise the default
		// stock's code becomes both the query code and the single id.
		if ((stockInfo == null) || (stockInfo.length < 2) || (ids == null) || 
				(ids.length < 1)) {
					str2 = getDefaultStock()[0];
					ids = new String[1];
					ids[0] = str2;
		} else {
			str2 = stockInfo[0];
		}
		PriceQueryLauncher priceQueryLauncher = new PriceQueryLauncher();
		priceQueryLauncher.startQuery(this, str2, ids, DetailTrend.class, paramBoolean);
	}

	protected void openDetailPage(boolean paramBoolean)
	{
		String[] arrayOfString2;
		String[] stockInfo = getStockInfo();
		String[] ids = getIds();
		if ((stockInfo == null) || (stockInfo.length < 2) || (ids == null) || 
				(ids.length < 1)) {
					stockInfo = getDefaultStock();
					ids = new String[1];
					ids[0] = stockInfo[0];
					arrayOfString2 = stockInfo;
		} else {
			arrayOfString2 = stockInfo;
		}
		// The title has the form name[formatted code], built from whichever pair is in use, the
		// selection or the default.
		final String str = new StringBuilder(String.valueOf(arrayOfString2[1]))
		.append("[")
		.append(NetDialogs.formatStockCode(arrayOfString2[0]))
		.append("]").toString();
		DetailListRequestDialog detailListRequestDialog = new DetailListRequestDialog();
		detailListRequestDialog.showDetailListRequest(this, arrayOfString2[0], str, 3, ids, paramBoolean);
	}

	protected void openPriceDetail(boolean preferAltMarket)
	{
		String[] arrayOfString1;
		String[] arrayOfString2;
		arrayOfString1 = getIds();
		arrayOfString2 = getStockInfo();
		// Same fallback as the other openers: a missing or empty id list, or a stock pair shorter
		// than two entries, switches to the default stock.
		if ((arrayOfString1 == null) || (arrayOfString1.length <= 0) || (arrayOfString2 == null) || 
				(arrayOfString2.length < 2)) {
					arrayOfString2 = getDefaultStock();
					arrayOfString1 = new String[1];
					arrayOfString1[0] = arrayOfString2[0];
		}
		String str1 = arrayOfString2[0];
		// Codes starting with 'E' are diverted only when both MarketConfig flags are set;
		// otherwise every code goes to PriceDetail.
		if ((MarketConfig.isShowQQPrice) && (MarketConfig.delayedServer))
		{
			if ('E' != str1.charAt(0)) {
				PriceQueryLauncher priceQueryLauncher = new PriceQueryLauncher();
				priceQueryLauncher.startQuery(this, str1, arrayOfString1, PriceDetail.class, preferAltMarket);
			} else {
				// Codes starting with 'E' are opened in the browser
				str1 = str1.substring(1);
				// A bare "E" leaves an empty code. In that case the default stock's code is used
				// with its first character dropped, so E00001 becomes 00001.
				if ("".equals(str1)) {
					String[] arrayOfString3 = getDefaultStock();
					str1 = arrayOfString3[0];
					str1 = str1.substring(1);
				}
				String str2 = "http://xw.qq.com/iphone/m/finance/single_stock.htm?id=" + str1;
				// An ACTION_VIEW intent carrying the page address lets the system choose the app
				// that opens it.
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse(str2));
				startActivity(intent);
			}
		} else {
			PriceQueryLauncher priceQueryLauncher = new PriceQueryLauncher();
			priceQueryLauncher.startQuery(this, str1, arrayOfString1, PriceDetail.class, preferAltMarket);
		}
	}

	/**
	 * paramBoolean2 picks the drawables whose names end in 1. For the colour, paramInt 0 gives red
	 * when paramBoolean1 is true and green when it is false; any nonzero paramInt swaps the two.
	 * For example, paramInt 2, paramBoolean1 true and paramBoolean2 false return greenbutton.
	 * paramInt is reused to hold the result.
	 */
	protected int getButtonDrawable(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
	{
		if (paramBoolean2)
			if (paramInt == 0) {
				if (paramBoolean1)
					paramInt = MarketConfig.getResId(this.resources, "redbutton1", "drawable");
				else
					paramInt = MarketConfig.getResId(this.resources, "greenbutton1", "drawable");
			}
			else if (paramBoolean1)
				paramInt = MarketConfig.getResId(this.resources, "greenbutton1", "drawable");
			else {
				paramInt = MarketConfig.getResId(this.resources, "redbutton1", "drawable");
			}
		else if (paramInt == 0) {
			if (paramBoolean1)
				paramInt = MarketConfig.getResId(this.resources, "redbutton", "drawable");
			else
				paramInt = MarketConfig.getResId(this.resources, "greenbutton", "drawable");
		}
		else if (paramBoolean1)
			paramInt = MarketConfig.getResId(this.resources, "greenbutton", "drawable");
		else {
			paramInt = MarketConfig.getResId(this.resources, "redbutton", "drawable");
		}
		return paramInt;
	}

	// Default first-table row colour: yellow for every row
	protected int[] getFirstTableRowColors(Object object)
	{
		// Returns null when there are no rows; otherwise one entry for each row of cellValues. The
		// handler builds cellValues before calling this, and the argument is not read.
		int[] colors = null;
		if ((this.cellValues != null) && (this.cellValues.length > 0)) {
			int length = this.cellValues.length;
			colors = new int[length];
			for (int i = 0; i < length; i++) {
				colors[i] = -256;
			}
			return colors;
		}
		return colors;
	}

	// Default second-table row colour: white for every row
	protected int[] getSecondTableRowColors(Object object)
	{
		int[] colors = null;
		if ((this.cellValues != null) && (this.cellValues.length > 0)) {
			int length = this.cellValues.length;
			colors = new int[length];
			for (int i = 0; i < length; i++) {
				colors[i] = -1;
			}
			return colors;
		}
		return colors;
	}

	/**
	 * Needs both a code and a name, but only the code is stored. Returns false when there is no
	 * valid selection.
	 */
	protected boolean addStock()
	{
		String[] arrayOfString = getStockInfo();
		if ((arrayOfString != null) && (arrayOfString.length >= 2)) {
			NetDialogs.addUserChoice(this, arrayOfString[0]);
			return true;
		}
		return false;
	}

	/**
	 * Returns the result of NetDialogs.removeUserChoice, or false when there is no valid
	 * selection.
	 */
	protected boolean removeStock()
	{
		String[] arrayOfString = getStockInfo();
		if ((arrayOfString != null) && (arrayOfString.length >= 2)) {
			return NetDialogs.removeUserChoice(this, arrayOfString[0]);
		}
		return false;
	}

	/**
	 * Pixel widths of sample digit and CJK strings in the default TextView paint, measured in
	 * onCreate for subclasses to use in fillColWidths. stockNameWidth4 measures eight characters
	 * and stockNameWidth6 measures ten.
	 */
	protected int digitWidth9;
	protected int digitWidth10;
	protected int digitWidth12;
	protected int digitWidth14;
	protected int stockNameWidth4;
	protected int stockNameWidth6;
	/**
	 * Created with the activity on the main thread, so the worker threads and DataService post to
	 * it and their results are handled there.
	 */
	Handler handler = new MarketTableHandler(this);

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		// This must come before setContentView or the request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.resources = getResources();
		// A throwaway TextView supplies the default text paint for the width samples below.
		this.textPaint = new TextView(this).getPaint();
		this.digitWidth9 = ((int)this.textPaint.measureText("123456789"));
		this.digitWidth10 = ((int)this.textPaint.measureText("1234567890"));
		this.digitWidth12 = ((int)this.textPaint.measureText("123456789000"));
		this.digitWidth14 = ((int)this.textPaint.measureText("12345678900000"));
		this.stockNameWidth4 = ((int)this.textPaint.measureText("股票股票股票股票"));

		this.stockNameWidth6 = ((int)this.textPaint.measureText("股票股票股票股票股票"));

		this.progressDialog = new LoadingDialog(this, this.resources.getString(MarketConfig.getResId(this.resources, "progress_msg", "string")));

		// The layout must be set before the findViewById calls below; without it they find
		// nothing.
		setContentView(MarketConfig.getResId(this.resources, "market_general_table", "layout"));

		this.mainLayout = ((LinearLayout)findViewById(MarketConfig.getResId(this.resources, "MainVertical_LinearLayout", "id")));

		this.topLayout = ((LinearLayout)findViewById(MarketConfig.getResId(this.resources, "Top_LinearLayout", "id")));

		this.centerLayout = ((LinearLayout)findViewById(MarketConfig.getResId(this.resources, "Center_LinearLayout", "id")));

		this.bottomLayout = ((LinearLayout)findViewById(MarketConfig.getResId(this.resources, "Bottom_LinearLayout", "id")));

		// The table is created in code and added to the center layout. Its first table is
		// left-aligned, its second is centered, and the first row is selected automatically.
		this.dataTable = new DataTable(this);
		this.dataTable.setHeaderBgResouceId(MarketConfig.getResId(this.resources, "markettableheaderbg", "drawable"));

		this.dataTable.setAutoSelectedFirstRow(true);
		this.dataTable.setShowRowSeparator(false);
		this.dataTable.setRowCompact(false);
		this.dataTable.setFirstTableDataGravity(Gravity.LEFT);
		this.dataTable.setSecondTableDataGravity(Gravity.CENTER);
		this.dataTable.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

		this.centerLayout.addView(this.dataTable);

		this.topToolBar = new ToolBar(this, 0, null);

		this.topToolBar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

		this.topLayout.addView(this.topToolBar);

		this.bottomToolBar = new ToolBar(this, 1, null);
		this.bottomToolBar.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

		this.bottomLayout.addView(this.bottomToolBar);

		// The bottom bar is handed to subclasses only after it has been added to its layout.
		onToolBarReady(this.bottomToolBar);

		// Must follow the creation of the DataTable, since setupTableListeners skips the wiring
		// when the table is null.
		setupTableListeners();

		registerActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A single placeholder item gives the options menu something to open; the real menu is
		// menuDialog, shown from onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		// Views, data, paint and dialogs are released here. Open dialogs are dismissed before they
		// are released.
		this.resources = null;
		this.textPaint = null;
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		this.dataTable = null;
		this.data = null;
		this.cellValues = null;
		this.headerTitles = null;
		this.colWidths = null;
		this.baseColIndexes = null;
		this.mainLayout = null;
		this.topLayout = null;
		this.centerLayout = null;
		this.bottomLayout = null;
		this.topToolBar = null;
		this.bottomToolBar = null;

		if (this.menuDialog != null) {
			this.menuDialog.dismiss();
			this.menuDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent keyEvent)
	{
		// The row id is read before the switch. The key always goes on to super, so default
		// handling still runs.
		int i = this.dataTable.getSelectedRowId();
		switch (paramInt)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			selectPrevRow();
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			selectNextRow();
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			onItemSelected(i);
			break;
		default:
			break;
		}

		return super.onKeyDown(paramInt, keyEvent);
	}

	@Override
	public boolean onMenuOpened(int paramInt, Menu menu)
	{
		if (this.menuDialog != null) {
			this.menuDialog.show();
		}
		// Returning false keeps the system menu from showing, so only the custom dialog appears.
		return false;
	}

	@Override
	protected void onPause()
	{
		// AutoFlushThread is stopped while the screen is in the background; onResume starts it
		// again.
		stopRefreshTimer();
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A language or mode change forces a full reload. A language change also rebuilds the menu
		// so its labels use the new strings.
		boolean bool1 = isLanguageChanged();
		if ((bool1) || (isModeChanged())) {
			this.needsReload = true;
		}
		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		setupToolBar();
		if (this.needsReload) {
			this.needsReload = false;
			try {
				if ((bool1) || (this.menuDialog == null)) {
					this.menuDialog = createMenuDialog();
				}
				if (this.progressDialog == null) {
					this.progressDialog = new LoadingDialog(this, this.resources.getString(MarketConfig.getResId(this.resources, "progress_msg", "string")));
				}
				else {
					this.progressDialog.setMessage(this.resources.getString(MarketConfig.getResId(this.resources, "progress_msg", "string")));
				}
				// The order matters: the header titles fix the column count, colWidths is sized to
				// that count before fillColWidths fills it, and only then does loading start.
				this.headerTitles = this.resources.getTextArray(getHeaderTitlesResId());

				this.dataTable.setHeaderTitles(this.headerTitles);

				this.colWidths = new int[this.headerTitles.length];
				fillColWidths(this.colWidths);
				this.dataTable.setColWidthArray(this.colWidths);

				this.baseColIndexes = getBaseColIndexes();
				this.dataTable.setBaseColIndexArray(this.baseColIndexes);

				startLoading();
			} catch (Exception exception) {
				// Any failure here dismisses the dialog and logs the exception. needsReload is
				// already false, so the next resume does not retry unless something sets the flag
				// again.
				if (this.progressDialog != null)
					this.progressDialog.dismiss();
				Log.e(this.className, "onResume():" + exception);
			}
		}
		// Runs on every resume, whether or not a reload happened.
		startRefreshTimer();
	}

	private AutoFlushThread refreshThread;

	/**
	 * A new thread is created only when none exists or the previous one has ended, so repeated
	 * calls do not add more refresh threads.
	 */
	protected final void startRefreshTimer() {
		if ((isRefreshEnabled()) && (
				((this.refreshThread == null) || (!this.refreshThread.isAlive()))))
		{
			this.refreshThread = new AutoFlushThread(this);
			this.refreshThread.start();
		}
	}

	protected final void stopRefreshTimer()
	{
		// Clearing the field lets the next startRefreshTimer create a fresh thread.
		if (this.refreshThread != null) {
			this.refreshThread.cancel();
			this.refreshThread = null;
		}
	}

	public boolean isRefreshEnabled()
	{
		return true;
	}

	@Override
	public void notifyConnected()
	{
		// The timer stops on connection and network-state notices and starts again when the busy
		// dialog closes.
		stopRefreshTimer();
		super.notifyConnected();
	}

	@Override
	protected void dismissBusyDialog()
	{
		startRefreshTimer();
		super.dismissBusyDialog();
	}

	@Override
	protected void onAfterInit()
	{
		startLoading();
	}

	/**
	 * Discards the current rows, rebuilds the menu, loads again behind the progress dialog, and
	 * restarts the timer.
	 */
	public void reload()
	{
		this.data = null;
		this.cellValues = null;
		this.menuDialog = createMenuDialog();
		startLoading();
		startRefreshTimer();
	}

	protected void showSystemMenu()
	{
		// The positions of items in the systemlist array map to MenuDialogListener's cases 0 to 6.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setItems(MarketConfig.getResId(this.resources, "systemlist", "array"), new MenuDialogListener(this)).show();

		WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();

		// Almost no dimming; FLAG_DIM_BEHIND makes that dim amount take effect.
		layoutParams.dimAmount = 0.001F;
		alertDialog.getWindow().setAttributes(layoutParams);
		alertDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void sendNetworkState(boolean paramBoolean)
	{
		stopRefreshTimer();
		super.sendNetworkState(paramBoolean);
	}

	/**
	 * Only kinds 3 and 4 are accepted; any other value, such as 7, becomes 3. The request runs on
	 * a DataService thread. MarketTableHandler's what=0 branch picks up the result from
	 * DataService.pendingData, dismisses this progress dialog and opens KLineActivity.
	 */
	protected void openKLine(int paramInt, boolean paramBoolean)
	{
		if (this.progressDialog == null) {
			this.progressDialog = new LoadingDialog(this, this.resources.getString(MarketConfig.getResId(this.resources, "progress_msg", "string")));
		}

		this.progressDialog.show();

		this.finishOnForward = paramBoolean;
		if ((paramInt != 3) && (paramInt != 4)) paramInt = 3;
		try {
			String[] object = getStockInfo();
			if ((object == null) || (object.length < 2)) {
				object = getDefaultStock();
			}

			DataService dataService = DataService.getInstance(0);
			Serializable serializable = new DetailResult();
			DetailResult detailResult = (DetailResult)serializable;
			// The request puts the stock code in title and the kind in total, and asks for page 1
			// with a page size of 200.
			detailResult.title = object[0];
			detailResult.total = paramInt;
			detailResult.page = 1;
			detailResult.pageSize = 200;
			detailResult.status = 0;
			dataService.setHandler(this.handler);
			dataService.requestKLine(detailResult);
			new Thread(dataService).start();
		} catch (Exception exception) {
			Log.e(this.className, "forwardToKLineActivity(): " + exception);
		}
	}

}
