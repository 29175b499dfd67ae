/*
 * Runs the trade login screen. onCreate reads the first saved row of trade_userinfo, fills the
 * broker and server spinners through TradeServerLoader, and gets the trade and quote service
 * instances. When OK is tapped, onClick checks both inputs, shows a non-cancelable progress
 * dialog, installs a LoginResultHandler and starts a thread that runs run(). run() calls
 * tradeService.login with the MAC address and then posts message 0 to that handler.
 * openNextActivity saves the user id without the password and forwards the extras read in
 * onResume, plus any pending StockDetail, to the target activity, which defaults to FundsActivity.
 * userId and password are written on the UI thread and read by the login thread.
 */
package com.fennoto.gds.trade;

import android.view.WindowManager;
import android.view.Gravity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.IconListAdapter;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.StockDetail;
import com.fennoto.gds.trade.model.ErrorResult;
import com.fennoto.gds.trade.service.TradeDataService;
import com.fennoto.gds.trade.service.TradeSession;
import com.fennoto.trade.TradeServerLoader;

import java.util.List;

/*
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		Runnable {

	private EditText idInput;
	private EditText pwdInput;

	ProgressDialog progressDialog;

	Handler handler;

	/**
	 * Filled in onCreate from getResources(); every resource-id lookup in this class goes through
	 * it.
	 */
	Resources resources29;

	/**
	 * Set from the "nextactivity" extra in onResume; when it is still null, openNextActivity falls
	 * back to FundsActivity.
	 */
	private Class nextActivity;

	/**
	 * Loaded from the saved row, clamped in setupServerList to the last server position, and
	 * written back by saveUserInfo.
	 */
	int serverIndex;

	/**
	 * Both start from the saved row, are overwritten with the trimmed inputs in onClick, and are
	 * read by run() on the worker thread.
	 */
	private String userId;
	String password;

	private Spinner serverSpinner;

	DataService quoteSession;
	TradeDataService tradeService;
	String serverCode;
	private Bundle extras;
	/**
	 * Created in loadUserInfo, which onCreate calls before any setup method that receives this
	 * helper.
	 */
	SqlHelper dbHelper;

	int brokerIndex;
	private Spinner brokerSpinner;
	CharSequence[] brokerNames = null;

	StockDetail stockInfo;
	/**
	 * Written by run() on the worker thread before the handler is signalled.
	 */
	ErrorResult loginResult;
	TradeServerLoader brokerSelector;
	IconListAdapter brokerAdapter;
	private ArrayAdapter serverAdapter;

	/**
	 * Creates the table if it is missing and reads only the first row. Of the selected columns, it
	 * uses index 0 (userid), 1 (password), 3 (serverindex), 5 (maxitems) and 6 (interval).
	 */
	private void loadUserInfo() {
		dbHelper = new SqlHelper(this);
		dbHelper.execSql("create table if not exists trade_userinfo(uid integer primary key autoincrement,userid varchar(30),password varchar(30),autologin integer,serverindex integer,language integer,maxitems integer,interval integer,str1 varchar(30),str2 varchar(30),int1 integer,int2 integer);");

		Cursor cursor = dbHelper
				.query("select userid,password,autologin,serverindex,language,maxitems,interval from trade_userinfo limit 1",
						null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			userId = cursor.getString(0);
			password = cursor.getString(1);
			serverIndex = cursor.getInt(3);

			// These are static MarketConfig fields, so a saved row changes page size and refresh
			// interval for every screen in the process.
			MarketConfig.pageSize = cursor.getInt(5);
			MarketConfig.refreshInterval = cursor.getInt(6);
		}
		cursor.close();
	}

	/**
	 * Keeps a single-row record. If any row exists, an UPDATE with no WHERE rewrites every row;
	 * otherwise a row is inserted with autologin 0, maxitems 30 and interval 3. Both branches
	 * store an empty password. The update leaves language, maxitems and interval as they were.
	 */
	final void saveUserInfo() {
		Cursor cursor = dbHelper
				.query("select userid,password,autologin from trade_userinfo limit 1",
						null);
		// 转义单引号, 防止用户名破坏SQL语句
		String safeUserId = userId == null ? null : userId.replace("'", "''");
		if (cursor != null && cursor.getCount() > 0) {
			dbHelper.execSql("update trade_userinfo set userid='" + safeUserId
					+ "',password='',serverindex=" + serverIndex);
		} else {
			// 不保存密码
			dbHelper.execSql("insert into trade_userinfo(userid,password,autologin,serverindex,language,maxitems,interval)"
					+ " values('"
					+ safeUserId
					+ "', '',0,"
					+ serverIndex
					+ ","
					+ MarketConfig.language + ",30,3);");
		}

		cursor.close();
	}

	/**
	 * Open next activity within Login
	 */
	final void openNextActivity() {
		// Pops the top entry of the shared activity stack before leaving. size()-1 on an empty
		// list throws, so the stack must not be empty here.
		List activityStackList = BaseActivity.getActivityStack();
		activityStackList.remove(activityStackList.size() - 1);
		saveUserInfo();
		if (null == nextActivity)
			nextActivity = FundsActivity.class;
		Bundle bundle;
		if (this.extras != null)
			bundle = this.extras;
		else {
			bundle = new Bundle();
		}
		// Reuses the launching intent, so its existing extras travel on to the target and the
		// bundle is merged into them.
		Intent newIntent = getIntent();
		newIntent.setClass(LoginActivity.this, nextActivity);
		// An existing instance of the target is brought forward instead of being created again.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Pending quote data is forwarded only when it is a StockDetail with status 1; in every
		// other case the "stockinfo" extra is not added.
		if (quoteSession != null
				&& (quoteSession.pendingData != null && (quoteSession.pendingData.status == 1 && (quoteSession.pendingData instanceof StockDetail)))) {
			MarketConfig.readingPendingData = true;
			this.stockInfo = ((StockDetail) quoteSession.pendingData);
			MarketConfig.readingPendingData = false;
			bundle.putSerializable("stockinfo", this.stockInfo);
		}
		newIntent.putExtras(bundle);
		startActivity(newIntent);
		finish();
	}

	/**
	 * Opens the activity whose class name the broker loader resolves, then
	 * closes this one
	 */
	void openActivityByName(String activityName, Context context,
			Resources res) {
		// Any failure, such as a class name that does not resolve, is only printed, and this
		// activity stays open. Unlike openNextActivity, the stack entry is removed after finish().
		try {
			
			Intent intent = new Intent();
			intent.setClass(context, Class.forName(brokerSelector
					.loadLoginClassName(activityName, res)));
			startActivity(intent);
			finish();
			List activityStackList = BaseActivity.getActivityStack();
			activityStackList.remove(activityStackList.size() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a dialog offering to switch to a new server
	 */
	void showNetError(int message) {
		// 创建对话框
		AlertDialog isExit = new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig.getResId(resources29, "alert_info", "string"))
				.setMessage(
						MarketConfig.getResId(resources29, "net_disconnect_new_server",
								"string"))
				.setPositiveButton(
						MarketConfig.getResId(resources29, "dialog_ok", "string"),
						new ServerUpdateClickListener(this))
				.setNeutralButton(
						MarketConfig.getResId(resources29, "dialog_cancel", "string"),
						new NoOpClickListener(this)).create();
		// 显示对话框
		isExit.show();
	}

	/**
	 * updateServers refreshes MarketConfig.serverList first, and then the saved index is clamped
	 * to the new size. For example, a saved index of 5 with 3 servers becomes 2.
	 */
	final void setupServerList(SqlHelper dbHelper, Resources res,
			Context context) {
		brokerSelector.updateServers(dbHelper, res, context);
		serverIndex = serverIndex > MarketConfig.serverList.size() - 1 ? MarketConfig.serverList.size() - 1
				: serverIndex;
		serverAdapter = new ArrayAdapter<>(context,
				android.R.layout.simple_spinner_item, MarketConfig.serverList);
		serverAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		serverSpinner.setAdapter(serverAdapter);
		serverSpinner.setSelection(serverIndex, true);
		serverSpinner.setOnItemSelectedListener(new ServerSelectListener(this));
		serverSpinner.setOnTouchListener(new NoopTouchListener(this));
		serverSpinner.setOnFocusChangeListener(new LoginFocusListener(this));
	}

	/**
	 * 返回WiFi网卡的MAC地址, 登录时一并发送.
	 * 
	 * @return String
	 */
	protected String getMacAddress() {
		// The value is passed as the last argument of tradeService.login in run().
		WifiManager wifiManager = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		return wifiInfo.getMacAddress();
	}

	/**
	 * 券商配置
	 */
	public void setupBrokerList(SqlHelper dbHelper, Resources res,
			Context context) {
		// "brokers" holds the identifiers given to the loader, and "names" holds the labels shown.
		// Icons are requested for brokerList.length entries, so both arrays are used as parallel
		// lists.
		brokerNames = res.getTextArray(MarketConfig.getResId(res, "brokers",
				"array"));

		CharSequence[] brokerList = res
				.getTextArray(MarketConfig.getResId(res, "names", "array"));

		brokerAdapter = new IconListAdapter(
				context,
				IconListAdapter.createItemsFromResIds(
						brokerList,
						brokerSelector.getDrawableIds(brokerList.length,
								brokerNames, res)));
		brokerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The starting selection comes from the loader's lookup against the database helper, and
		// the adapter's highlight is set to match the spinner.
		brokerIndex = brokerSelector.findBrokerIndex(brokerNames, dbHelper);
		brokerAdapter.setSelectedPosition(brokerIndex);
		brokerSpinner.setVisibility(View.VISIBLE);
		brokerSpinner.setAdapter(brokerAdapter);
		brokerSpinner.setSelection(brokerIndex, true);
		brokerSpinner
				.setOnItemSelectedListener(new BrokerSelectListener(this,
						dbHelper, context, res));
	}

	// 重写回退到上一页
	@Override
	public void backToPreviousActivity(boolean finishActivity) {
		// Inputs are cleared only when this activity is not being finished.
		if (!finishActivity) {
			idInput.setText("");
			pwdInput.setText("");
		}
		super.backToPreviousActivity(finishActivity);
	}

	public void onClick(View v) {
		// Each branch compares the clicked view id with a resource id looked up at click time.
		if (v.getId() == MarketConfig.getResId(resources29, "LoginOk", "id")) {
			// 登录
			try {
				((InputMethodManager) getSystemService("input_method"))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), 2);
			} catch (Exception ignored) {

			}
			userId = idInput.getText().toString().trim();
			password = pwdInput.getText().toString().trim();

			int errorMessage;
			// Input that is empty after trimming only shows a centered toast; no dialog or thread
			// is started.
			if (("".equals(userId)) || ("".equals(password))) {
				errorMessage = MarketConfig.getResId(resources29, "login_warning",
						"string");

				Toast toast = Toast.makeText(this, errorMessage,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {

				// The dialog cannot be cancelled and dims the background only slightly. The handler must be assigned before the thread starts, because
				// run() posts to it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(resources29
						.getString(MarketConfig.getResId(resources29, "progress_msg",
								"string")));
				progressDialog.setIndeterminate(true);
				progressDialog.setMax(100);
				progressDialog.incrementProgressBy(30);
				progressDialog.incrementSecondaryProgressBy(70);
				progressDialog.setCancelable(false);
				progressDialog.show();
				android.view.WindowManager.LayoutParams layoutParams = progressDialog
						.getWindow().getAttributes();
				layoutParams.dimAmount = 0.001F;
				progressDialog.getWindow().setAttributes(layoutParams);
				progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				progressDialog.setOnKeyListener(new DialogBackKeyListener(this));

				handler = new LoginResultHandler(this);
				// run() executes on this new thread and reads the userId and password assigned
				// just above.
				new Thread(this).start();
			}
		} else if (v.getId() == MarketConfig.getResId(resources29, "RefreshServer",
				"id")) {
			// Opens the same server-switch dialog that showNetError builds from fixed resources.
			showNetError(MarketConfig.getResId(resources29, "refresh_new_server",
					"string"));
		} else if (v.getId() == MarketConfig.getResId(resources29, "LoginCancel", "id")) {
			// 退出登录界面
			idInput.setText("");
			pwdInput.setText("");

			finish();
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadUserInfo();

		resources29 = getResources();
		MarketConfig.init(resources29);

		setContentView(MarketConfig.getResId(resources29, "gds_trade_login", "layout"));
		ToolBar toobar = (ToolBar) findViewById(MarketConfig.getResId(resources29,
				"topToolBar", "id"));
		toobar.setTitle(MarketConfig.getResId(resources29, "trade_login_label",
				"string"));
		toobar.setmOnTabClickListener(new LoginBackListener(this));
		brokerSpinner = (Spinner) findViewById(MarketConfig.getResId(resources29,
				"brokerList", "id"));
		serverSpinner = (Spinner) findViewById(MarketConfig.getResId(resources29,
				"ServerList", "id"));
		// update server list
		brokerSelector = new TradeServerLoader();
		// A layout that contains a broker spinner gets the "gds_" resource prefix and broker setup
		// before the servers are loaded. Otherwise the broker code is fixed to "GDS" and only the
		// server list is built.
		if (brokerSpinner != null) {
			MarketConfig.resourcePrefix = "gds_";
			setupBrokerList(dbHelper, resources29, this);
			brokerSelector.loadServerList(dbHelper, resources29);
			setupServerList(dbHelper, resources29, this);
		} else {
			MarketConfig.brokerCode = "GDS";
			setupServerList(dbHelper, resources29, this);
		}

		idInput = (EditText) findViewById(MarketConfig.getResId(resources29,
				"LoginIdText", "id"));
		pwdInput = (EditText) findViewById(MarketConfig.getResId(resources29,
				"LoginPwdText", "id"));
		// The flag is cleared after use, so the saved id is prefilled only once per request.
		if (MarketConfig.restoreUserId) {
			idInput.setText(userId);
			MarketConfig.restoreUserId = false;
		}
		findViewById(MarketConfig.getResId(resources29, "LoginOk", "id"))
				.setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources29, "LoginCancel", "id"))
				.setOnClickListener(this);
		findViewById(MarketConfig.getResId(resources29, "RefreshServer", "id"))
				.setOnClickListener(this);

		// The static instance is cleared immediately before getInstance is called with the saved
		// server index.
		TradeDataService.dataService = null;
		this.tradeService = TradeDataService.getInstance(serverIndex);
		this.quoteSession = DataService.getInstance(0);
	}

	protected void onPause() {
		super.onPause();
	}

	public void onResume() {
		// Read on every resume, so a new intent's "nextactivity" and "code" replace the earlier
		// values.
		this.extras = getIntent().getExtras();
		if (this.extras != null) {
			this.nextActivity = ((Class) this.extras.getSerializable("nextactivity"));
			this.serverCode = this.extras.getString("code");
		}
		// Marks the login page as active and resets the login state to 0 before the base class
		// resumes and registers this activity.
		TradeSession.loginPageActive = true;
		TradeSession.loginState = 0;

		super.onResume();
		super.registerActivity(this);
	}

	/**
	 * Runs off the UI thread. The result code is published to TradeSession before message 0 is
	 * sent, so the handler can read it; login must return a non-null result.
	 */
	public void run() {
		this.loginResult = this.tradeService.login(this.userId, this.password, "", getMacAddress());
		TradeSession.loginResultCode = this.loginResult.code;
		this.handler.sendEmptyMessage(0);
	}
}
