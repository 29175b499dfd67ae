/*
 * Trade screen that shows the funds and holdings for the signed-in account. It builds toolbars, a
 * data table, a FundsInfoView panel and account and currency spinners. onCreate measures text once
 * to derive column widths and line height. Every onResume sets up the toolbars and table again,
 * shows the loading dialog and starts FundsLoadThread through loadData. Push messages are moved
 * onto messageHandler, and resetState clears the loaded data before loading again.
 */
package com.fennoto.gds.trade;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.gds.trade.model.ArrayListResult;
import com.fennoto.gds.trade.model.FundsInfo;
import com.fennoto.gds.trade.model.NamedEntry;
import com.fennoto.gds.trade.model.TradeListResult;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;

import java.util.ArrayList;
import java.util.List;

public class FundsActivity extends TradeActivity {

	private ToolBar topToolBar;
	private ToolBar bottomToolBar;
	FundsInfoView tableAdapter;
	Spinner accountSpinner;
	Spinner currencySpinner;
	TradeDataService tradeService;
	/**
	 * Pixel widths measured in onCreate from sample strings; setupDataTable uses codeWidth for
	 * every column.
	 */
	int percentWidth;
	int codeWidth;
	int codeWidthLong;
	int nameWidth;
	int screenWidth;
	int lineHeight;
	int digitWidth;
	Paint paint;
	TradeListResult stockData;
	FundsInfo stockList;
	DataTable dataTable;
	CharSequence[] titles = null;
	int highlightColor = Color.YELLOW;
	int labelColor = -1;
	String currency = "HKD";
	LoadingDialog progressDialog;
	/**
	 * Set to 0 on resume and 1 by resetState before a reload starts.
	 */
	int loadState = 0;
	private LinearLayout contentLayout;
	Handler handler2 = new FundsRefreshHandler(this);
	/**
	 * Receives push text from onStatusChanged so it is handled on the thread that created this
	 * activity.
	 */
	private Handler messageHandler = new PushMessageHandler(this);
	public static final String TAG;

	static {
		TAG = FundsActivity.class.getSimpleName();
	}

	/**
	 * The spinner is created and added to Funds_View_Layout only once, hidden, with a height of
	 * two lines. Example: a lineHeight of 20 gives a topMargin of 10 + 40 - 5 = 45. The three
	 * currency entries and the listener are set again on every call.
	 */
	private void buildCurrencySpinner() {
		if (currencySpinner == null) {
			currencySpinner = new Spinner(this);
			currencySpinner.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					-2, -2);
			params.topMargin = lineHeight / 2 + 2 * lineHeight - 5;
			params.leftMargin = 0;
			LinearLayout layout = (LinearLayout) findViewById(MarketConfig
					.getResId(resources, "Funds_View_Layout", "id"));
			layout.addView(currencySpinner, params);
			ViewGroup.LayoutParams layoutParams = currencySpinner
					.getLayoutParams();
			layoutParams.height = (lineHeight * 2);
			currencySpinner.setLayoutParams(layoutParams);
		}
		currencySpinner.setEnabled(true);
		List adapterData = new ArrayList();
		adapterData.add(resources.getString(MarketConfig.getResId(resources,
				"hkd_money_codename", "string")));
		adapterData.add(resources.getString(MarketConfig.getResId(resources,
				"usa_money_codename", "string")));
		adapterData.add(resources.getString(MarketConfig.getResId(resources,
				"cny_money_codename", "string")));

		ArrayAdapter adapter = new ArrayAdapter(this,
				17367048, adapterData);
		adapter.setDropDownViewResource(17367049);
		currencySpinner.setAdapter(adapter);
		currencySpinner.setOnItemSelectedListener(new CurrencySelectListener(this));
	}

	/**
	 * The title is the funds label followed by TradeSession.accountNo in brackets.
	 */
	private void setupTopToolBar() {
		this.topToolBar = ((ToolBar) findViewById(MarketConfig.getResId(resources,
				"topToolBar", "id")));
		this.topToolBar.setMove(false);
		String title = resources.getString(MarketConfig.getResId(resources,
				"trade_money_stock", "string"))
				+ "[" + TradeSession.accountNo + "]";
		this.topToolBar.setTitleText(title);
		this.topToolBar.setButtonText(MarketConfig.getResId(resources, "trade_exit",
				"string"));
		this.topToolBar.setmOnTabClickListener(new TopMenuListener(this));
	}

	/**
	 * Uses the same one-time layout as buildCurrencySpinner. With no account list or an empty one,
	 * the spinner is left disabled and gets no adapter or listener.
	 */
	final void buildAccountSpinner() {
		if (this.accountSpinner == null) {
			this.accountSpinner = new Spinner(this);
			this.accountSpinner.setVisibility(View.INVISIBLE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					-2, -2);
			params.topMargin = lineHeight / 2 + 2 * lineHeight - 5;
			params.leftMargin = 0;
			LinearLayout layout = (LinearLayout) findViewById(MarketConfig
					.getResId(resources, "Funds_View_Layout", "id"));
			layout.addView(this.accountSpinner, params);
			ViewGroup.LayoutParams layoutParams = this.accountSpinner
					.getLayoutParams();
			layoutParams.height = (lineHeight * 2);
			this.accountSpinner.setLayoutParams(layoutParams);
		}
		ArrayListResult accounts = TradeDataService.getInstance(0)
				.getAccountList();
		if ((accounts == null) || (accounts.items.size() < 1)) {
			this.accountSpinner.setEnabled(false);
			return;
		}
		this.accountSpinner.setEnabled(true);

		List adapterData = new ArrayList();
		for (int i = 0; i < accounts.items.size(); i++) {
			NamedEntry account = (NamedEntry) accounts.items.get(i);
			// Each entry reads key[value], for example "A123[Main]".
			adapterData.add(new StringBuilder(String.valueOf(account.key)).append("[").append(
					account.value).append("]").toString());
		}
		ArrayAdapter adapter = new ArrayAdapter(this,
				17367048, adapterData);
		adapter.setDropDownViewResource(17367049);
		this.accountSpinner.setAdapter(adapter);

		// Picks the entry whose text before the first "[" equals TradeSession.accountId;
		// "A123[Main]" matches "A123". With a null accountId, nothing is selected. The listener is
		// attached only after this selection is made.
		for (int i = 0; i < adapterData.size(); i++) {
			String account = (String) adapterData.get(i);
			if ((TradeSession.accountId == null)
					|| (!TradeSession.accountId.equals(account.substring(0, account
							.indexOf("["))))) {
				continue;
			}
			this.accountSpinner.setSelection(i);
			break;
		}

		this.accountSpinner
				.setOnItemSelectedListener(new AccountSelectListener(this, accounts));
	}

	final void loadData() {
		new FundsLoadThread(this).start();
	}

	/**
	 * Returns the longest prefix of text whose measured width fits areaWidth. Example: if "ABC"
	 * fits but "ABCD" does not, "ABCDE" gives "ABC". Text that fits entirely comes back whole,
	 * null gives "", and zero-length text gives null because the loop never runs.
	 */
	String measureTextFit(float areaWidth, String text) {
		if (text != null) {
			String tmpText = null;
			for (int i = 0; i < text.length(); i++) {
				tmpText = text.substring(0, i + 1);
				if (this.paint.measureText(tmpText) > areaWidth) {
					tmpText = text.substring(0, i);
					break;
				}
			}
			return tmpText;
		} else {
			return "";
		}
	}

	/**
	 * The number of header titles sets the column count, and every column is given codeWidth.
	 */
	protected void setupDataTable() {
		this.dataTable = ((DataTable) findViewById(MarketConfig.getResId(resources,
				"data_table", "id")));
		this.dataTable.setOnRowClickListener(new FundsTabListener(
				this));
		CharSequence[] titles = resources.getTextArray(MarketConfig.getResId(
				resources, "gds_trade_stock_titles", "array"));
		this.dataTable.setHeaderTitles(titles);
		int[] widths = new int[titles.length];
		for (int i = 0; i < widths.length; i++) {
			widths[i] = this.codeWidth;
		}
		this.dataTable.setBaseColIndexArray(null);
		this.dataTable.setColWidthArray(widths);
	}

	/**
	 * The builder takes resource ids directly; OK logs out through LogoutConfirmListener.
	 */
	protected void showExitDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig.getResId(resources, "trade_exit", "string"))
				.setMessage(
						MarketConfig.getResId(resources, "trade_exit_info", "string"))
				.setPositiveButton(
						MarketConfig.getResId(resources,
								"dialog_ok", "string"),
						new LogoutConfirmListener(this))
				.setNegativeButton(
						MarketConfig.getResId(resources,
								"dialog_cancel", "string"),
						new DismissDialogListener(this)).create()
				.show();
	}

	/**
	 * Dropping both results before loading again means no stale data can be shown while
	 * FundsLoadThread runs.
	 */
	public void resetState() {
		this.loadState = 1;
		this.stockList = null;
		this.stockData = null;
		this.progressDialog.show();
		loadData();
	}

	protected void setupBottomMenu(ToolBar bar) {
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_position", "string"), MarketConfig.getResId(resources,
				"menu_chicang2", "drawable"), MarketConfig.getResId(resources,
				"menu_chicang1", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_order", "string"), MarketConfig.getResId(resources,
				"menu_xiadan1", "drawable"), MarketConfig.getResId(resources,
				"menu_xiadan2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_query", "string"), MarketConfig.getResId(resources,
				"menu_chaxun1", "drawable"), MarketConfig.getResId(resources,
				"menu_chaxun2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_setting", "string"), MarketConfig.getResId(resources,
				"menu_shezhi1", "drawable"), MarketConfig.getResId(resources,
				"menu_shezhi2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_refresh", "string"), MarketConfig.getResId(resources,
				"menu_shuanxin1", "drawable"), MarketConfig.getResId(resources,
				"menu_shuanxin2", "drawable")));
		bar.addTab(new MenuItem2(MarketConfig.getResId(resources,
				"bottom_menu_back", "string"), MarketConfig.getResId(resources,
				"menu_fanhui1", "drawable"), MarketConfig.getResId(resources,
				"menu_fanhui2", "drawable")));
		bar.setmOnTabClickListener(new BottomMenuListener(
				this));
	}

	/**
	 * Passes the whole result set plus the tapped row index. REORDER_TO_FRONT brings an existing
	 * detail activity forward instead of stacking another one.
	 */
	public void openStockDetail(int position) {
		Intent intent = new Intent().setClass(FundsActivity.this,
				StockDetailActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("model", this.stockData);
		bundle.putInt("index", position);

		intent.putExtras(bundle);

		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	@Override
	public void onStatusChanged(String pushMessage) {
		Message message = new Message();
		message.what = 0;
		message.obj = pushMessage;
		this.messageHandler.sendMessage(message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen width is read before the layout is set; the text measurements below use the
		// default paint of a plain TextView.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(MarketConfig.getResId(resources, "gds_trade_funds",
				"layout"));
		this.bottomToolBar = ((ToolBar) findViewById(MarketConfig
				.getResId(resources, "bottomToolBar", "id")));
		setupBottomMenu(this.bottomToolBar);
		this.contentLayout = ((LinearLayout) findViewById(MarketConfig
				.getResId(resources, "Funds_RelativeLayout", "id")));

		TextView textView = new TextView(this);
		this.paint = textView.getPaint();

		// Each width is the sample text's width rounded up plus 2 px of padding; nameWidth gets no
		// padding.
		this.percentWidth = ((int) Math.ceil(this.paint
				.measureText("+999.99%")) + 2);
		this.codeWidth = ((int) Math
				.ceil(this.paint.measureText("TTTTTTTTTT")) + 2);
		this.codeWidthLong = ((int) Math.ceil(this.paint
				.measureText("TTTTTTTTTTTT")) + 2);
		this.nameWidth = ((int) Math.ceil(this.paint
				.measureText("股票股票股票股票")));
		Paint.FontMetrics fm = this.paint.getFontMetrics();
		// The line height runs from the font's top to its descent, rounded up; buildAccountSpinner
		// and buildCurrencySpinner use it for margins and heights.
		this.lineHeight = ((int) Math.ceil(fm.descent - fm.top));
		this.digitWidth = ((int) this.paint.measureText("2"));

		this.paint.setColor(resources.getColor(MarketConfig.getResId(
				resources, "white", "color")));

		this.titles = resources.getTextArray(MarketConfig.getResId(
				resources, "gds_trade_stock_titles", "array"));
		this.highlightColor = resources.getColor(MarketConfig.getResId(
				resources, "yellow", "color"));
		this.labelColor = resources.getColor(MarketConfig.getResId(
				resources, "label_color", "color"));

		this.tableAdapter = new FundsInfoView(
				this, this);

		LinearLayout layout = (LinearLayout) findViewById(MarketConfig
				.getResId(resources, "Funds_View_Layout", "id"));
		layout.addView(this.tableAdapter);

		this.progressDialog = new LoadingDialog(this, this.resources
				.getString(MarketConfig.getResId(this.resources, "progress_msg",
						"string")));
		// The activity is registered with BaseActivity, whose getCurrentActivity is what
		// ConnectionCheckTask reads.
		registerActivity((BaseActivity) this);

		
		buildCurrencySpinner();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {

		// In run mode 0, a login result of "0" opens PassActivity with forceToQuit set. The rest
		// of onResume still runs after that.
		if ((MarketConfig.runMode == 0) && ("0".equals(TradeSession.loginResultCode))) {
			Intent intent = new Intent().setClass(FundsActivity.this,
					PassActivity.class);

			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putBoolean("forceToQuit", true);

			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}

		this.loadState = 0;
		setupTopToolBar();

		setupDataTable();
		this.progressDialog.setMessage(resources.getString(MarketConfig.getResId(
				this.resources, "progress_msg", "string")));
		this.progressDialog.show();
		// Each resume starts a fresh load with the progress dialog showing; the dialog message is
		// set again first.
		loadData();

		super.onResume();
	}
}
