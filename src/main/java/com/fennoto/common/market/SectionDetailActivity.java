/*
 * Shows the text of one market section with a custom top bar, a bottom tool bar and a pop-up menu,
 * while price data loads in the background. onResume reads the section index, names, code, stock
 * name and accuracy from the intent extras. It then builds a progress dialog, fetches the shared
 * DataService and calls checkDataAndLoad. That method starts a PriceLoadThread only when
 * DataService holds no pending data. showSection puts stockDetail's body into the text view and
 * rebuilds the bars. The handler and each listener class receive this activity when they are
 * created.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennoto.common.common.component.MenuDialog;
import com.fennoto.common.common.component.MenuItem2;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.NoticeInfo;

import java.util.ArrayList;
import java.util.List;

/**
* 板块行情详细列表
*/
public class SectionDetailActivity extends BaseStockActivity2 {
	/**
	 * Fetched in onCreate. Every resource id in this class is resolved through
	 * MarketConfig.getResId with it.
	 */
	Resources resources21;

	DataService dataService;
	/**
	 * Read by showSection, so it must be set before showSection is called.
	 */
	NoticeInfo stockDetail;
	String code, stockName;

	ProgressDialog loadingDialog;
	Dialog menuDialog;
	/**
	 * selectedIndex indexes names to build the title. Both come from the extras in onResume.
	 */
	int accuracy, selectedIndex;
	int[] ids;
	String[] names;

	private SqlHelper tabHelper = null;
	/**
	 * Created together with the activity, before onCreate runs.
	 */
	Handler handler = new SectionDetailHandler(this);

	// 构建页面标题，返回按钮
	private void setupTopBar() {
		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources21,"topLinearLayout", "id"));
		// All children are removed first, so the count check below always passes. The top bar is
		// therefore rebuilt with the current title on every call.
		topLayout.removeAllViews();
		if (topLayout.getChildCount() == 0) {
			ToolBar topBar = new ToolBar(this, 0, null);
			// Needs names to be non-null and selectedIndex to lie within it, which holds only when
			// the extras supplied them.
			topBar.setTitleText(names[selectedIndex] + "-" + stockName);
			topBar.setButtonText(MarketConfig.getResId(resources21,"inquiry_text", "string"));
			topBar.setmOnTabClickListener(new SectionInquiryListener(this));
			topLayout.addView(topBar);
		}
		// 加入底部菜单
		LinearLayout bottomLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources21,"bottomLinearLayout", "id"));
		// The bottom bar and the menu dialog are built only once. Later calls find the bar already
		// present and keep both.
		if (bottomLayout.getChildCount() == 0) {
			ToolBar toolBar = new ToolBar(this, 1, null);
			bottomLayout.addView(toolBar);
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_choice", "string"), MarketConfig.getResId(resources21,"menu_zixuan1", "drawable"), MarketConfig.getResId(resources21,"menu_zixuan2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_rank", "string"), MarketConfig.getResId(resources21,"menu_paihangbang1", "drawable"), MarketConfig.getResId(resources21,"menu_paihangbang2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_index", "string"), MarketConfig.getResId(resources21,"menu_zhishu1", "drawable"), MarketConfig.getResId(resources21,"menu_zhishu2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_inquiry", "string"), MarketConfig.getResId(resources21,"menu_geguziliao1", "drawable"), MarketConfig.getResId(resources21,"menu_geguziliao2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_more", "string"), MarketConfig.getResId(resources21,"menu_caidan1", "drawable"), MarketConfig.getResId(resources21,"menu_caidan2", "drawable")));
			toolBar.addTab(new MenuItem2(MarketConfig.getResId(resources21,"bottom_back", "string"), MarketConfig.getResId(resources21,"menu_fanhui1", "drawable"), MarketConfig.getResId(resources21,"menu_fanhui2", "drawable")));
			toolBar.setmOnTabClickListener(new SectionBottomBarListener(this));

			List<MenuItem2> menuItemDatas = new ArrayList<MenuItem2>();
			// These six entries form the pop-up menu that onMenuOpened shows, and
			// SectionMenuListener handles what is picked.
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_trend", "string"), MarketConfig.getResId(resources21,"menu_fenshi", "drawable"), -1));
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_price", "string"), MarketConfig.getResId(resources21,"menu_baojia", "drawable"), -1));
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_kline", "string"), MarketConfig.getResId(resources21,"menu_kxian", "drawable"), -1));
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_detail", "string"), MarketConfig.getResId(resources21,"menu_mingxi", "drawable"), -1));
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_add", "string"), MarketConfig.getResId(resources21,"menu_tianjia", "drawable"), -1));
			menuItemDatas.add(new MenuItem2(MarketConfig.getResId(resources21,"menu_stock", "string"), MarketConfig.getResId(resources21,"menu_geguziliao", "drawable"), -1));
			menuDialog = new MenuDialog(this, menuItemDatas, new SectionMenuListener(this)).buildDialog();
		}
	}

	final void showSection() {
		TextView sectionText = (TextView) findViewById(MarketConfig.getResId(resources21,"Section_Text", "id"));
		sectionText.setText(stockDetail.body);
		setupTopBar();
	}

	private void setupProgressDialog() {
		Resources resources = this.getResources();
		// Dismisses the dialog from an earlier resume so that repeated resumes never leave a stale
		// one on screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage(resources.getString(MarketConfig.getResId(resources,"progress_msg", "string")));
		loadingDialog.setIndeterminate(true);
		loadingDialog.setMax(100);
		loadingDialog.incrementProgressBy(30);
		loadingDialog.incrementSecondaryProgressBy(70);
		// Because the dialog cannot be cancelled, the back key reaches SectionBackKeyListener
		// instead.
		loadingDialog.setCancelable(false);
		// On the 0-to-1 dim scale, 0.001 makes the dimming behind the dialog almost invisible.
		setDimAmount(0.001F);
		loadingDialog.setOnKeyListener(new SectionBackKeyListener(this));
	}

	final void checkDataAndLoad() {
		// Requires setupProgressDialog and the DataService lookup to have run first, which
		// onResume does. The dialog is shown on every call and dismissed right away when data is
		// already pending. Otherwise it is left up while the load thread runs.
		loadingDialog.show();
		Log.e("===", "==dataService.model==" + dataService.pendingData);
		if (dataService.pendingData == null) {
			PriceLoadThread loadThread = new PriceLoadThread(this);
			loadThread.start();
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	private void setDimAmount(float dimAmount) {
		WindowManager.LayoutParams params = loadingDialog.getWindow().getAttributes();
		params.dimAmount = dimAmount;
		loadingDialog.getWindow().setAttributes(params);
		// FLAG_DIM_BEHIND turns dimming on, and the dim amount set above controls its strength.
		loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// requestWindowFeature must come before setContentView, and MarketConfig.init must run
		// before the layout id is resolved.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources21 = this.getResources();
		MarketConfig.init(resources21);
		setContentView(MarketConfig.getResId(resources21,"market_sectiondetail", "layout"));
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one placeholder item so the options menu has something to open. onMenuOpened then
		// shows the custom menu dialog instead.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog != null) {
			menuDialog.show();
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		Bundle data = this.getIntent().getExtras();
		// Without extras, every value falls back to a default: index 0 and nulls.
		if (data != null) {
			selectedIndex = data.getInt("selected");
			ids = data.getIntArray("ids");
			names = data.getStringArray("names");
			code = data.getString("code");
			stockName = data.getString("stockname");
			accuracy = data.getInt("accuracy");
		} else {
			selectedIndex = 0;
			ids = null;
			names = null;
			code = null;
			stockName = null;
			accuracy = 0;
		}
		setupProgressDialog();
		dataService = DataService.getInstance(0);
		checkDataAndLoad();

		AutoExitHandler.getInstance(this);
		UpdateHandler.obtainInstance(this);
		setupTopBar();
		super.registerActivity(this);
	}

	@Override
	protected void onAfterInit() {
		// checkDataAndLoad runs from this base-class hook as well as from onResume. Each call
		// shows the dialog and checks pendingData again.
		checkDataAndLoad();
	}
}
