/*
 * A startup screen that loads settings, prepares the local database and shows a loading bar before
 * handing off to the login screen. onCreate copies resource flags, strings and the broker key into
 * static MarketConfig fields. It then calls initData, which creates the tables and reads the saved
 * language and first-run markers. It picks a background image for the language and starts a worker
 * thread that fills the progress bar and then messages the handler. The public show*Dialog methods
 * form a setup wizard whose listeners receive this activity; enterLogin records the finished
 * start, may store a userinfo row, opens LoginActivity and finishes this activity.
 */
package com.fennoto.common.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fennoto.common.common.util.Logger;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.ServiceConfigStore;
import com.fennoto.common.market.model.StatusHolder;
import com.fennoto.common.market.config.AppManager;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Timer;

public class StartActivity extends Activity implements Runnable {
	/**
	 * Bound to this activity; run() sends it the empty message 0 once the progress loop ends.
	 */
	private Handler handler = new StartHandler(this);

	/**
	 * Static, so the first-back-press mark belongs to the class, not one instance; handleBackKey
	 * sets it and schedules a task 2000 ms later.
	 */
	static Boolean exitPressed = false;
	private int displayWidth;
	private int tableWidth;
	ProgressBar progressBar;
	TextView progressLabel;
	private TableRow.LayoutParams layoutParams;
	SqlHelper dbHelper;
	Resources res;
	public String className;
	/**
	 * True when initInfo has no row named after this class, which holds until enterLogin has
	 * inserted one.
	 */
	boolean isFirst;
	/**
	 * Set by showExitDialog whenever it is passed at least one argument.
	 */
	public boolean exit;

	/**
	 * Read by enterLogin: true gives servertype 0 and false gives 1, but only when
	 * MarketConfig.marketOrTradeLogin is false.
	 */
	public boolean isLogin;
	Resources appres;

	/**
	 * Every statement uses "if not exists", so running this on each launch keeps existing rows.
	 * Callers must set MarketConfig.brokerKey first, because it decides the seed rows and the
	 * broker selection tables.
	 */
	private void createTables(SqlHelper dbHelper) {
		dbHelper.execSql("create table if not exists userinfo("
				+ "uid integer primary key autoincrement,"
				+ "userid varchar(30)," + "password varchar(30),"
				+ "autologin integer," + "servertype integer,"
				+ "serverindex integer," // 服务器的顺序列表
				+ "server2index integer," + "language integer," + "usage integer,"
				+ "maxitems integer," + "interval integer,"
				+ "sizeindex integer," + "pushflag integer,"
				+ "str1 varchar(30)," + "str2 varchar(30)," + "int1 integer,"
				+ "int2 integer" + ");");

		dbHelper.execSql("create table if not exists userchoice("
				+ "cid integer primary key autoincrement,"
				+ "code varchar(30)" + ");");

		dbHelper.execSql("create table if not exists initInfo("
				+ "id integer primary key autoincrement,"
				+ "startcount integer," + "classname varchar(50)" + ");");


		// The table is checked before creation so the PRU seed rows are inserted only on the
		// launch that creates it, not on every start.
		if (!dbHelper.tableExists("tradetelinfo")) {
			dbHelper.execSql("create table if not exists tradetelinfo("
					+ "tradetelid integer primary key autoincrement,"
					+ "creator varchar(50)," + "name varchar(50),"
					+ "tel varchar(50)" + ");");
			if ("PRU".equals(MarketConfig.brokerKey)) {
				dbHelper.execWithArgs(
						"insert into tradetelinfo(name, tel) values(?, ?)",
						new Object[]{"客戶服務(HK)", "12345678"});
				dbHelper.execWithArgs(
						"insert into tradetelinfo(name, tel) values(?, ?)",
						new Object[]{"客戶服務(國內)", "4001234567"});
			}
		}
		dbHelper.execSql("create table if not exists clientservices("
				+ "id integer primary key autoincrement,"
				+ "code varchar(30)," + "image varchar(1024),"
				+ "titleen varchar(50)," + "titlechs varchar(50),"
				+ "titlecht varchar(50)," + "jsonstr varchar(1024)" + ");");

		dbHelper.execSql("create table if not exists userinfo("
				+ "uid integer primary key autoincrement,"
				+ "userid varchar(30)," + "password varchar(30),"
				+ "autologin integer," + "servertype integer,"
				+ "serverindex integer," + "server2index integer,"
				+ "language integer," + "usage integer," + "maxitems integer,"
				+ "interval integer," + "sizeindex integer,"
				+ "pushflag integer," + "str1 varchar(30),"
				+ "str2 varchar(30)," + "int1 integer," + "int2 integer" + ");");

		dbHelper.execSql("create table if not exists info_servers("
				+ "sid integer primary key autoincrement,"
				+ "serverkey varchar(15)," + "servername varchar(100),"
				+ "serverip varchar(20)," + "serverport int,"
				+ "realTime int," + "operator varchar(20)" + ");");

		dbHelper.execSql("create table if not exists trade_userinfo("
				+ "uid integer primary key autoincrement,"
				+ "userid varchar(30)," + "password varchar(30),"
				+ "autologin integer," + "serverindex integer,"
				+ "language integer,"
				+ "maxitems integer," + "interval integer,"
				+ "str1 varchar(30)," + "str2 varchar(30)," + "int1 integer,"
				+ "int2 integer" + ");");

		dbHelper.execSql("create table if not exists trade_servers("
				+ "sid integer primary key autoincrement,"
				+ "serverkey varchar(15)," + "servername varchar(100),"
				+ "serverip varchar(20)," + "serverport int" + ");");

		// The two broker selection tables exist only when the broker key is empty or TSCI.
		if ("".equals(MarketConfig.brokerKey) || "TSCI".equals(MarketConfig.brokerKey)) {
			dbHelper.execSql("create table if not exists brokers_selection("
					+ "sid integer primary key autoincrement,"
					+ "brokercode varchar(10), " + "borkerindex int);");

			dbHelper.execSql("create table if not exists trade_brokers_selection("
					+ "sid integer primary key autoincrement,"
					+ "brokercode varchar(10), " + "borkerindex int);");
		}
	}

	/**
	 * Only the number of arguments counts: showExitDialog(false) sets exit just as
	 * showExitDialog(true) does, while a call with no arguments leaves it unchanged.
	 */
	void showExitDialog(boolean... what) {
		if (what.length > 0) {
			exit = true;
		}
		// Builder dialog
		new AlertDialog.Builder(this) //
				.setTitle(
						MarketConfig
								.getResId(appres, "exit_alert", "string"))
				.setPositiveButton(
						MarketConfig
								.getResId(appres, "dialog_ok", "string"),
						new ExitConfirmListener(this))
				.setNegativeButton(
						MarketConfig
								.getResId(appres, "dialog_cancel", "string"),
						new ConditionalClickListener(this)).create().show();
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, so an empty stream gives an
	 * empty array. The input stream is not closed here; httpGet closes it.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Needs MarketConfig.brokerKey to be set already; onCreate does this before calling it. Leaves
	 * dbHelper open for the dialogs and enterLogin.
	 */
	private void initData() {
		dbHelper = new SqlHelper(this);
		createTables(dbHelper);

		Cursor cursor = dbHelper
				.query("select language from userinfo limit 1", null);

		// A saved userinfo language takes priority. Otherwise the device locale decides: zh with
		// country CN gives 1, and every other locale, for example zh_TW or en_US, gives 2.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			MarketConfig.language = cursor.getInt(0);
		} else {
			Locale curlocal = Locale.getDefault();
			String language = curlocal.getLanguage();
			// When the locale reports no language, MarketConfig.language keeps whatever value it
			// already had.
			if (language != null) {
				if ("zh".equalsIgnoreCase(language)) {
					String country = curlocal.getCountry();
					if ("cn".equalsIgnoreCase(country))
					{
						MarketConfig.language = 1;
					} else if ("tw".equalsIgnoreCase(country)) {

						MarketConfig.language = 2;
					} else {

						MarketConfig.language = 2;
					}
				} else {

					MarketConfig.language = 2;
				}
				// CPY and INDL override the locale result with 2, so even zh_CN ends up as 2 for
				// them.
				if ("CPY".equals(MarketConfig.brokerKey)) {
					MarketConfig.language = 2;
				}
				if ("INDL".equals(MarketConfig.brokerKey)) {
					MarketConfig.language = 2;
				}
			}
		}
		cursor.close();
		// 获取class的名字
		className = this.getClass().getName();

		// A row for this class name exists only after enterLogin has run once, which is what makes
		// isFirst false on later starts.
		String sql = "select startcount from initInfo where classname='"
				+ className + "'";
		Cursor initcursor = dbHelper.query(sql, null);
		if (initcursor.moveToNext()) {
			isFirst = false;
		} else {
			isFirst = true;
		}
		initcursor.close();
		// Loads the stored clickPriceServicesSelectIndex value. When the row is missing, a row
		// with 0 is inserted below, so later launches find it.
		Cursor yindaoCursor = dbHelper.query(
				"select startcount from initInfo where classname='"
						+ "clickPriceServicesSelectIndex" + "'", null);
		boolean isclick = true;
		if (yindaoCursor.moveToNext()) {
			MarketConfig.clickPriceServicesSelectIndex = yindaoCursor.getInt(0);
			isclick = false;
		}
		yindaoCursor.close();
		// The area chosen in the wizard (0 mainland, 1 Hong Kong) picks the help text.
		Cursor areaCursor = dbHelper.query("select startcount from initInfo where classname='LocalityArea'", null);
		// A missing LocalityArea row also gives false; initTradeTelephones stores 1, which
		// likewise gives false.
		MarketConfig.useDefaultHelp = areaCursor.moveToNext() && areaCursor.getInt(0) == 0;
		areaCursor.close();
		if (isclick) {
			dbHelper.execSql("insert into  initInfo(startcount,classname) values ('0',"
					+ "'clickPriceServicesSelectIndex')");
		}
		// Runs after the language has been resolved, so init and applySettings see the final
		// MarketConfig.language.
		MarketConfig.init(getResources());

		MarketConfig.applySettings();
	}

	/**
	 * The maximum of 100 matches run(), which steps the bar from 0 to 99.
	 */
	private void initProgress() {
		progressBar.setProgress(0);
		progressBar.setVisibility(android.view.View.VISIBLE);
		progressBar.setLayoutParams(layoutParams);
		progressBar.setMax(100);

		progressBar.setOnKeyListener(new HideOnBackKeyListener(this));

		// The worker thread executes run() below, keeping its 30 ms sleeps off the UI thread.
		new Thread(this).start();
	}

	/**
	 * A first back press shows a toast and sets the static flag; a second press before the
	 * scheduled task runs finishes the activity and ends the process with System.exit(0).
	 */
	private void handleBackKey() {
		if (!exitPressed) {
			exitPressed = true;
			String exitString = appres.getString(MarketConfig.getResId(appres, "market_confirm_exit", "string"));
			Toast.makeText(this, exitString, Toast.LENGTH_SHORT).show();
			Timer exitTimer=new Timer();
			exitTimer.schedule(new ResetFlagTimerTask(this), 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/**
	 * Parses the cached string from configStore. If parsing throws, status stays null and
	 * QueryInfoTask still runs, with a one-element array holding null.
	 */
	private void fetchHgtData() {
		String str = MarketConfig.configStore.getHgt();

		StatusHolder status = null;
		try {
			Gson gson = new Gson();

			status = (StatusHolder) gson.fromJson(str, new HgtTableTypeToken(this).getType());
		} catch (Exception exception) {
		}
		new QueryInfoTask(this).execute(new StatusHolder[]{status});
	}

	/**
	 * 通过GET方式获取HTTP服务器数据
	 */
	public String httpGet(String url) {
		// Returns the body decoded as UTF-8, or null after any exception, which is only printed.
		// The read timeout is 3000 ms. The finally block closes the stream and disconnects on both
		// paths.
		InputStream is = null;
		StringBuffer sb = new StringBuffer(url);
		HttpURLConnection httpCon = null;
		try {
			URL getUrl = new URL(sb.toString());
			httpCon = (HttpURLConnection) getUrl.openConnection();
			httpCon.setRequestMethod("GET");
			httpCon.setDoOutput(false);
			httpCon.setDoInput(true);
			httpCon.setReadTimeout(3000);
			is = httpCon.getInputStream();
			byte[] bt = readStream(is);
			String str = new String(bt, "utf-8");

			return str;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
		return null;
	}

	/**
	 * Has only a positive button. Back-key handling is left to DialogBackKeyListener.
	 */
	public void showDutyDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig.getResId(appres, "system_duty", "string"))
				// 设置对话框标题
				.setMessage(
						MarketConfig.getResId(appres, "duty_text", "string"))
				// 设置显示的内容
				.setOnKeyListener(new DialogBackKeyListener(this))

				.setPositiveButton(
						MarketConfig
								.getResId(appres, "duty_agree", "string"),
						new DismissRetryClickListener(this)).show();

	}

	/**
	 * Item 0 is mainland and item 1 is Hong Kong; isSetting is passed on to the click listener
	 * unchanged.
	 */
	public void showAreaDialog(boolean isSetting) {

		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig.getResId(appres,
								"start_initset_selectarea_title", "string"))
				// 设置对话框标题
				.setItems(
						new CharSequence[]{
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectarea_item_ml",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectarea_item_hk",
												"string"))},
						new TelDefaultClickListener(this, isSetting))
				.setOnKeyListener(new ServiceBackKeyListener2(this)).show();
	}

	public String fetchHgtTable(String url) {
		// The returned value is this raw body, so callers receive null when the request failed.
		String str = httpGet("http://quotes.example/app/other/hgttable?ver=&uid=");
		Logger.logInfo("smx", "HGT:" + str);
		StatusHolder status = null;
		try {

			Gson gson = new Gson();
			status = (StatusHolder) gson.fromJson(str, new HgtTableTypeToken(this).getType());
		} catch (Exception exception) {
			// On a parse failure a holder with status -1 and a message is built, but the method
			// still returns the raw string.
			status = new StatusHolder();
			status.setStatus(-1);
			status.setMessage("数据解析失败");
		}
		return str;
	}

	/**
	 * Offers three items, start, default and exit, whose positions 0 to 2 LoginChoiceClickListener
	 * receives.
	 */
	public void showInitDialog() {

		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_goinit_title",
										"string"))
				// 设置对话框标题
				.setItems(
						new CharSequence[]{
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_goinit_item_start",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_goinit_item_default",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_goinit_item_exit",
												"string"))},
						new LoginChoiceClickListener(this))
				.setOnKeyListener(new LoginBackKeyListener(this)).show();
	}

	/**
	 * Storing LocalityArea 1 means initData sets useDefaultHelp to false on later launches. Each
	 * array entry is split at its first colon, so "Desk:123" gives name "Desk" and tel "123". An
	 * entry without a colon makes indexOf return -1 and substring throw.
	 */
	public void initTradeTelephones() {
		dbHelper.execSql("insert into  initInfo(" +
				"startcount,classname) values ('1',"
				+ "'LocalityArea');");
		String[] array = res
				.getStringArray(MarketConfig.getResId(
						appres, "trade_tel_default_hk", "array"));
		if (array != null) {
			for (String ss : array) {
				String sql = "insert into  tradetelinfo(name,tel) values('"
						+ ss.substring(0, ss.indexOf(":")) + "','"
						+ ss.substring(ss.indexOf(":") + 1, ss.length())
						+ "');";
				dbHelper.execSql(sql);
			}
		}


		// After the phone rows are written, this goes straight on to the login screen.
		enterLogin();
	}

	/**
	 * Written into userinfo.serverindex by enterLogin when isOat is true.
	 */
	public int serverIndex;
	/**
	 * When true, enterLogin also inserts a userinfo row.
	 */
	public boolean isOat;

	public void showLanguageDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_selectlanguage_title",
										"string"))
				// 设置对话框标题
				.setItems(
						new CharSequence[]{
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectlanguage_item_zhcn",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectlanguage_item_zhtw",
												"string"))},
						new ChoiceClickListener(this))
				.setOnKeyListener(new StartBackKeyListener(this)).show();
	}

	public void showStyleDialog() {

		String land;
		String hk;

		// CPY uses the "_two" variants of both labels; every other broker uses the plain ones.
		if ("CPY".equals(MarketConfig.brokerKey)) {
			land = res
					.getString(MarketConfig
							.getResId(appres,
									"start_initset_selectstyle_item_land_two",
									"string"));
			hk = res.getString(MarketConfig
					.getResId(appres,
							"start_initset_selectstyle_item_hongkong_two",
							"string"));
		} else {
			land = res
					.getString(MarketConfig
							.getResId(appres,
									"start_initset_selectstyle_item_land", "string"));
			hk = res
					.getString(MarketConfig
							.getResId(appres,
									"start_initset_selectstyle_item_hongkong",
									"string"));
		}
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_selectstyle_title",
										"string"))
				// 设置对话框标题
				.setItems(new CharSequence[]{
								land,
								hk},
						new ModeChoiceClickListener(this))
				.setOnKeyListener(new ChoiceBackKeyListener(this)).show();
	}

	public void showRealtimeMarketDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_selectrealtimemarket_title",
										"string"))
				// 设置对话框标题
				.setItems(
						new CharSequence[]{
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectrealtimemarket_item_notrealtimeaccount",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectrealtimemarket_item_realtimeaccount",
												"string"))},
						new PriceModeClickListener(this))
				.setOnKeyListener(new PriceBackKeyListener(this)).show();
	}

	public void showRealtimePushDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_selectrealtimepush_title",
										"string"))
				// 设置对话框标题
				.setItems(
						new CharSequence[]{
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectrealtimepush_item_start",
												"string")),
								res.getString(MarketConfig
										.getResId(appres,
												"start_initset_selectrealtimepush_item_close",
												"string"))},
						new MarketModeClickListener(this))
				.setOnKeyListener(new MarketBackKeyListener(this)).show();
	}

	public void showSetupSuccessDialog() {
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig
								.getResId(appres,
										"start_initset_selectsetsuccess_title",
										"string"))
				// 设置对话框标题
				.setMessage(
						MarketConfig
								.getResId(appres,
										"start_initset_selectsetsuccess_message",
										"string"))
				// 设置显示的内容
				.setOnKeyListener(new ExitBackKeyListener(this))
				.setPositiveButton(
						MarketConfig
								.getResId(appres,
										"start_initset_selectsetsuccess_ok",
										"string"),
						new ReloadClickListener(this)).show();

	}

	/**
	 * The initInfo row keyed by className makes isFirst false on the next start. With isOat, a
	 * userinfo row stores servertype, serverIndex, language, push flag and colorScheme as usage,
	 * with maxitems 30, interval 30 and int1 0. For example, isLogin true and marketOrTradeLogin
	 * false give servertype 0.
	 */
	public void enterLogin() {
		String inittable = "insert into initInfo(startcount,classname) values(1,'"
				+ className + "');";
		dbHelper.execSql(inittable);
		if (isOat) {
			int style = isLogin ? 0 : 1;

			String updateIsCur = "insert into userinfo(servertype,serverindex" + ","
					+ "language,pushflag,usage,maxitems,interval,int1) values("
					+ (!MarketConfig.marketOrTradeLogin ? style : 1) + ","
					+ this.serverIndex + ","
					+ MarketConfig.language + "," + MarketConfig.pushFlag
					+ "," + MarketConfig.colorScheme + ",30,30,0);";
			dbHelper.execSql(updateIsCur);

		}
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task forward instead of
		// stacking another one. This activity finishes right after.
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		StartActivity.this.finish();
		// These view updates run after finish(); they change the views only while the activity is
		// still on screen.
		progressLabel.setText(MarketConfig.getResId(appres,
				"progress_loaded", "string"));
		progressLabel.setPadding(0, 0, 0, 30);
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Static MarketConfig fields are filled from resources before super.onCreate and initData,
		// because createTables and initData read brokerKey and the language.
		MarketConfig.configStore = new ServiceConfigStore(this);
		AppManager.getInstance().initialize();
		appres = getResources();
		MarketConfig.resourcePackage = getApplication()
				.getPackageName();
		res = getResources();
		MarketConfig.marketOrTradeLogin = res
				.getBoolean(
						MarketConfig.getResId(
								res, "marketortradelogin", "bool"));
		try {
			// is_uat is optional; a missing resource leaves useUat at its previous value.
			MarketConfig.useUat = res.getBoolean(MarketConfig.getResId(res, "is_uat", "bool"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String brokerKey = res
				.getString(MarketConfig
						.getResId(appres, "broker_key",
								"string"));

		MarketConfig.isShowAdv = res
				.getBoolean(MarketConfig
						.getResId(appres, "isshowadv", "bool"));

		MarketConfig.isShowQQPrice = res
				.getBoolean(MarketConfig
						.getResId(appres, "isshowqqprice", "bool"));
		//这是是否是有实盘的标识
		MarketConfig.tradeEnabled = res
				.getBoolean(MarketConfig
						.getResId(appres, "istrade", "bool"));

		MarketConfig.multiBroker = res.getBoolean(MarketConfig.getResId(appres, "is_more_broker", "bool"));


		// getResId gives a positive id only when the resource exists; otherwise the US-market and
		// other-market flags keep their current values.
		int isShowUSStock = MarketConfig
				.getResId(appres,
						"isshowusstockmarket",
						"bool");
		if (isShowUSStock > 0) {
			MarketConfig.isShowUSStockMarket = res
					.getBoolean(isShowUSStock);
		}

		int isShowOther = MarketConfig
				.getResId(appres,
						"isshowothermarket",
						"bool");
		if (isShowOther > 0) {
			MarketConfig.DISPLAY_TABLE_PART2 = res.getBoolean(isShowOther);
		}

		// The IP country check thread starts only when the second table part is not shown.
		if (!MarketConfig.DISPLAY_TABLE_PART2) {
			new IpCountryCheckThread(this).start();
		}


		MarketConfig.brokerKey = brokerKey;
		MarketConfig.brokerCode = brokerKey;
		// A key that is empty or blank makes brokerCode fall back to TSCI. brokerKey itself keeps
		// the raw value, which later brokerKey checks see.
		if ("".equals(MarketConfig.brokerCode.trim())) {
			MarketConfig.brokerCode = "TSCI";
		}

		int version = NumberUtils.parseIntOr(res.getString(MarketConfig
				.getResId(appres, "database_version",
						"string")), 0, 10);
		MarketConfig.databaseVersion = version;
		// With trading on, the prefix is the lower-cased key plus an underscore, for example PRU
		// gives "pru_", and an empty key gives "tsci_". Without trading the prefix is empty.
		if (MarketConfig.tradeEnabled) {
			if ("".equals(MarketConfig.brokerKey)) {
				MarketConfig.setDbPrefix("tsci_");
			} else {
				MarketConfig.setDbPrefix(MarketConfig.brokerKey
						.toLowerCase() + "_");
			}
		} else {
			MarketConfig.setDbPrefix("");
		}

		// Each of these fields holds a resource name on entry and is replaced by the text it
		// names; setDbPrefix above sets the names.
		MarketConfig.buyClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.buyClassName, "string"));
		MarketConfig.saleClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.saleClassName, "string"));
		MarketConfig.changeOrderClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.changeOrderClassName, "string"));
		MarketConfig.loginClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.loginClassName, "string"));
		MarketConfig.mainClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.mainClassName, "string"));
		// If this lookup throws, protocolClassName keeps the resource name it held on entry.
		try {
			MarketConfig.protocolClassName =
					appres.getString(MarketConfig.getResId(res,
							MarketConfig.protocolClassName, "string"));
		} catch (Exception ex) {

		}
		MarketConfig.sessionClassName =
				appres.getString(MarketConfig.getResId(res,
						MarketConfig.sessionClassName, "string"));

		MarketConfig.marketAdrStocks = appres.getStringArray(MarketConfig.getResId(res, "market_adr_stocks", "array"));
		// requestWindowFeature must come before setContentView, as Android requires window
		// features to be set before content is added.
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Runs before the layout is chosen because the background image depends on the language it
		// resolves.
		initData();

		this.setContentView(MarketConfig.getResId(appres,
				"market_start", "layout"));
		RelativeLayout relativeLayout = (RelativeLayout) this
				.findViewById(MarketConfig.getResId(res, "startRelativeLayout", "id"));
		// Language 1 prefers cnloading and language 2 prefers twloading, each falling back to
		// loading when getResId returns 0. Another language value gets loading only when a broker
		// key is set; with an empty key no background is set.
		if (!brokerKey.trim().equals("")) {
			if (MarketConfig.language == 1) {
				if (MarketConfig.getResId(
						res, "cnloading", "drawable") != 0) {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res,
									"cnloading", "drawable"));
				} else {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res, "loading",
									"drawable"));
				}
			} else if (MarketConfig.language == 2) {
				if (MarketConfig
						.getResId(res, "twloading",
								"drawable") != 0) {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res,
									"twloading", "drawable"));
				} else {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res, "loading",
									"drawable"));
				}
			} else {
				relativeLayout.setBackgroundResource(MarketConfig
						.getResId(res, "loading",
								"drawable"));
			}
		} else {
			if (MarketConfig.language == 1) {
				if (MarketConfig
						.getResId(res, "cnloading",
								"drawable") != 0) {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res,
									"cnloading", "drawable"));
				} else {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res, "loading",
									"drawable"));
				}
			} else if (MarketConfig.language == 2) {
				if (MarketConfig
						.getResId(res, "twloading",
								"drawable") != 0) {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res,
									"twloading", "drawable"));
				} else {
					relativeLayout.setBackgroundResource(MarketConfig
							.getResId(res, "loading",
									"drawable"));
				}
			}
		}

		setTitle(MarketConfig.getResId(appres, "app_name", "string"));
		displayWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		MarketConfig.screenWidth = displayWidth;

		// Three quarters of the screen width: 1080 - (1080 >> 2) = 1080 - 270 = 810.
		tableWidth = (displayWidth - (displayWidth >> 2));

		progressLabel = (TextView) this.findViewById(MarketConfig
				.getResId(appres, "ProgressBarLabel", "id"));

		progressBar = (ProgressBar) this.findViewById(MarketConfig
				.getResId(appres, "ProgressBar", "id"));
		progressBar.setIndeterminate(false);

		layoutParams = new TableRow.LayoutParams(tableWidth,
				TableRow.LayoutParams.WRAP_CONTENT);

		layoutParams.gravity = Gravity.CENTER;
		initProgress();

	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent keyEvent) {
		switch (paramInt) {
			case KeyEvent.KEYCODE_BACK: {
				handleBackKey();
				return true;
			}
		}
		return super.onKeyDown(paramInt, keyEvent);
	}

	
	
	@Override
	protected void onResume() {

		// CPY and INDL force language 2 and colour scheme 1 on every resume, overriding values
		// loaded in initData.
		if ("CPY".equals(MarketConfig.brokerKey) || "INDL".equals(MarketConfig.brokerKey)) {
			MarketConfig.language = 2;
			MarketConfig.colorScheme = 1;
		}

		try {
			// Exceptions are only printed, so a failed fetch does not stop super.onResume from
			// running.
			fetchHgtData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		super.onResume();
	}

	@Override
	public void run() {
		// Runs on the worker thread and steps the bar through 0 to 99 every 30 ms, about 3 seconds
		// in total. Any exception, such as an interrupt during sleep, ends the loop early.
		for (int i = 0; i < 100; i++) {

			try {
				progressBar.setProgress(i);

				Thread.sleep(30);

			} catch (Exception e) {

				break;
			}
		}
		// Sent whether the loop completed or broke early, so the handler always gets message 0.
		handler.sendEmptyMessage(0);
	}
}
