/*
 * Runs the login screen for market-data and trading servers. onCreate first restores settings from
 * the local userinfo table and shared preferences, then builds the broker picker and the server
 * spinners. selectServerType rebuilds the shared MarketConfig.infoServers list; serverIndex
 * indexes that list for login and for saveUserInfo, so it must stay within its size. Pressing OK
 * checks the input, builds accountName and starts run() on a worker thread. run() calls
 * DataService or a reflectively created TradeLoginTask, and the outcome returns through
 * loginHandler or connectHandler. createProgressDialog must have run before any OK click, because
 * the click handler shows progressDialog.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fennoto.common.common.component.MenuSpinner;
import com.fennoto.common.common.component.LoadingDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NetDialogs;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.HttpHelper;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.config.TradeLoginTask;
import com.fennoto.common.market.model.LabelItem;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.xmlpull.v1.XmlPullParser;

/**
 * 登录功能类
 */
public class LoginActivity extends BaseStockActivity2 implements View.OnClickListener,
		Runnable {

	/**
	 * 是否选择实时交易
	 */
	private RadioButton instantRadio;
	/**
	 * 是否选择延迟市场
	 */
	private RadioButton delayRadio;
	/**
	 * 是否保存密码
	 */
	private CheckBox keepPasswordBox;
	/**
	 * 用户名
	 */
	private EditText userIdText;
	/**
	 * 密码
	 */
	public EditText passwordText;

	/**
	 * 服务器索引号
	 */
	public int serverIndex;

	/**
	 * 服务器类型（实时/延时）
	 */
	int serverType = 0;
	
	/**
	 * 是否已提示再按一次退出
	 */
	static Boolean exitConfirmed = false;

	/**
	 * Broker codes in the same order as the broker picker's items, so brokerKeys[brokerIndex] is
	 * the code of the selected broker. It stays null unless showBrokerList ran, which happens only
	 * when the configured broker key is empty or TSCI; those are also the only cases in which
	 * onClick reads it.
	 */
	CharSequence[] brokerKeys = null;
	/**
	 * 登录结果
	 */
	int loginResult = -1;

	/**
	 * 登录服务对象
	 */
	private DataService loginManager;

	/**
	 * 登录对话框
	 */
	public ProgressDialog progressDialog;
	
	// 资源管理对象
	Resources resources11;

	/**
	 * 默认服务 器名称
	 */
	private CharSequence[] defaultServers = null;

	public int loginState;
	/**
	 * 表示登录账号
	 */
	public String accountName;
	/**
	 * 登录步骤
	 */
	public int loginStep;

	/**
	 *  券商
	 */
	public String brokerCode;
	/**
	 * 密码
	 */
	public String password;
	/**
	 * 券商类型
	 */
	public int brokerType;

	private String userId;
	public SqlHelper dbHelper;
	SharedPreferences prefs;
	LoadingDialog loginPanel;
	/**
	 * 交易服务器－用户名
	 */
	private String savedTradeUser = null;
	/**
	 * 保存用户名
	 */
	private String savedUserName = null;
	/**
	 * 保存密码
	 */
	private String savedPassword = null;
	Handler uiHandler = new LoginHandler(this);
	/**
	 * Receives the empty message 0 that run() posts after every market login attempt, including
	 * the early returns on an empty account name.
	 */
	private Handler loginHandler = new LoginHandler2(this);
	/**
	 * 交易服务器－用户名、密码登录
	 */
	TradeLoginTask tradeLoginTask;
	/**
	 * TradeServer连接认证
	 */
	public Handler connectHandler = new MessageForwardHandler(this);
	/**
	 * 选择指定Server的位置
	 */
	int savedServerIndex;
	/**
	 * Server选择（列表）
	 */
	private TableRow tradeServerRow;
	private Spinner tradeServerSpinner;
	/**
	 * 券商
	 */
	int brokerIndex;
	/**
	 * 券商（列表）
	 */
	private LinearLayout brokerLayout;
	MenuSpinner brokerGridView;
	IconListAdapter brokerAdapter;
	/**
	 * 对话框
	 */
	AlertDialog dialog;
	/**
	 * 用户名标题
	 */
	private TextView loginIdLabel;
	/**
	 * 密码标题
	 */
	private TextView loginPwdLabel;
	/**
	 * 服务器更新对话框
	 */
	private AlertDialog serverDialog;

	/**
	 * 从数据库读取用户信息
	 */
	private void loadUserInfo() {

		// 读取用户信息
		Cursor cur = dbHelper.query(
				"select "
						+ "userid,password,autologin,servertype,serverindex,server2index,language,usage,maxitems,"
						+ "interval,sizeindex,pushflag,int1 from "
						+ "userinfo limit 1", null);
		// Only the first userinfo row is read, by column position: 0 userid, 1 password, 3
		// servertype, 4 serverindex, 6 language, 7 color scheme, 8 page size, 9 refresh interval,
		// 11 push flag, 12 int1 (broker index). The other selected columns are not read here.
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();

			// 用户名
			userId = cur.getString(0);
			// 密码
			password = cur.getString(1);

			// serverType
			// 0-延时 1-实时
			serverType = cur.getInt(3);
			serverIndex = cur.getInt(4);

			// A stored "Index" of 0 cannot be told apart from a missing key, so savedServerIndex
			// keeps its current value in both cases.
			int sindex = prefs.getInt("Index", 0);
			if (sindex != 0)
				savedServerIndex = sindex;

			// 语言
			// 0-不定 1-简体 2-繁体
			MarketConfig.language = cur.getInt(6);

			MarketConfig.colorScheme = cur.getInt(7);

			MarketConfig.pageSize = cur.getInt(8);

			// 刷新间隔
			MarketConfig.refreshInterval = cur.getInt(9);

			// 推送服务
			MarketConfig.pushFlag = cur.getInt(11);

			// 券商
			brokerIndex = cur.getInt(12);
			// init and applySettings run after the static language, color, page-size and interval
			// fields are assigned, so both see the values just loaded.
			MarketConfig.init(resources11);
			MarketConfig.applySettings();
		}
		cur.close();
	}

	/**
	 * 保存登录信息到数据库
	 */
	final void saveUserInfo() {
		LabelItem item = null;
		// serverIndex must be a valid position in infoServers; selectServerType resets it to 0
		// when it is out of range. The selected server's realTime flag decides whether the session
		// counts as delayed.
		item = MarketConfig.infoServers.get(serverIndex);
		if (item.realTime == 0) {
			MarketConfig.delayedServer = true;
		} else
			MarketConfig.delayedServer = false;

		// For the GLD broker, a delayed market server turns trading off for the rest of the
		// session, which changes the branch taken below.
		if ("GLD".equalsIgnoreCase(MarketConfig.brokerKey) && MarketConfig.delayedServer)
			MarketConfig.tradeEnabled = false;

		// 用户信息存入数据库
		Cursor cur = dbHelper.query(
				"select " + "userid,password,autologin from " + "userinfo "
						+ "limit 1", null);
		// An existing row is updated; otherwise a new row is inserted. In trade mode (type 1 with
		// trading on), only the user id is kept when the box is ticked and the password is always
		// blank. On a real-time market server, both id and password are kept when ticked. On a
		// delayed server, both are cleared.
		if (cur != null && cur.getCount() > 0) {
			if (serverType == 1 && MarketConfig.tradeEnabled) {
				if (keepPasswordBox.isChecked()) {
					dbHelper.execWithArgs("update userinfo set userid=?"
							+ ",password='',servertype=" + serverType
							+ ",serverindex=" + serverIndex + ",int1="
							+ brokerIndex, new Object[] { userId });
				} else {
					// With the box unticked in trade mode, the stored id and password are both set
					// to empty strings, while server type, server index and broker index are still
					// written.
					dbHelper.execSql("update userinfo set userid='"
							+ "',password='',servertype=" + serverType
							+ ",serverindex=" + serverIndex + ",int1="
							+ brokerIndex);
				}
			} else if (!MarketConfig.delayedServer) {
				if (keepPasswordBox.isChecked()) {
					dbHelper.execWithArgs("update userinfo set userid=?"
							+ ",password=?,servertype="
							+ serverType + ",serverindex=" + serverIndex
							+ ",int1=" + brokerIndex, new Object[] { userId, password });
				} else {
					dbHelper.execWithArgs("update userinfo set userid=?"
							+ ",password='"
							+ "',servertype=" + serverType + ",serverindex="
							+ serverIndex + ",int1=" + brokerIndex, new Object[] { userId });
				}
			} else {
				// A delayed server stores no credentials, and this update leaves int1 unchanged,
				// so the saved broker index is not written on this path.
				dbHelper.execSql("update userinfo set userid='"
						+ "',password='"
						+ "',servertype=" + serverType + ",serverindex="
						+ serverIndex);
			}
			cur.close();

		} else {
			// On the first save, the language is chosen by finding the locale's language code
			// inside fixed strings. For example, "zh" is found at index 0 of "zh-CN" and gives 1
			// (simplified), while "en" matches neither string and falls through to 2. Every code
			// not found in "zh-CN" ends up as 2.
			String lang = Locale.getDefault().getLanguage();
			if (lang != null) {
				if ("zh-CN".indexOf(lang) > -1)
					MarketConfig.language = 1;
				else if ("zh-TW".indexOf(lang) > -1)
					MarketConfig.language = 2;
				else
					MarketConfig.language = 2;
			}
			// The CPY and INDL broker keys always use language 2, whatever the locale.
			if ("CPY".equals(MarketConfig.brokerKey))
				MarketConfig.language = 2;
			if ("INDL".equals(MarketConfig.brokerKey))
				MarketConfig.language = 2;

			// The first insert also sets autologin 0, maxitems 30, interval 30 and pushflag 1. The
			// same credential rules as the update path above apply.
			if (serverType == 1 && MarketConfig.tradeEnabled) {
				if (keepPasswordBox.isChecked()) {
					dbHelper.execWithArgs(
							"insert into userinfo(userid,password," + "autologin,"
							+ "servertype,serverindex," + "language,maxitems,"
							+ "interval,pushflag,int1) "
							+ "values("
							+ /* username */"?, " + "'',0,"
							+ serverType + "," + serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + brokerIndex
							+ ");", new Object[] { userId });
				} else {
					dbHelper.execSql(
							"insert into userinfo(userid,password,"
							+ "autologin,servertype,serverindex,language,maxitems,"
							+ "interval,pushflag,int1) "
							+ "values('', '',0," + serverType + "," + serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + brokerIndex
							+ ");");
				}
			} else if (!MarketConfig.delayedServer) {
				if (keepPasswordBox.isChecked()) {

					dbHelper.execWithArgs(
							"insert into userinfo(userid,password," + "autologin,"
							+ "servertype,serverindex," + "language,maxitems,"
							+ "interval,pushflag,int1) "
							+ "values("
							+ /* username */"?, " + "?,0," + serverType + ","
							+ serverIndex + "," + MarketConfig.language + ",30,30,1,"
							+ brokerIndex + ");", new Object[] { userId, password });
				} else {
					dbHelper.execWithArgs(
							"insert into userinfo(userid,password,"
							+ "autologin,servertype,serverindex,language,maxitems,"
							+ "interval,pushflag,int1) "
							+ "values("
							+ /* username */"?, " + "'',0,"
							+ serverType + "," + serverIndex + ","
							+ MarketConfig.language + ",30,30,1," + brokerIndex + ");",
							new Object[] { userId });
				}
			} else {
				// The delayed-server insert writes serverIndex into the server2index column and
				// stores no user id, password or broker index.
				dbHelper.execSql(
						"insert into userinfo("
						+ "servertype,server2index,language,maxitems,"
						+ "interval,pushflag) " + "values(" + serverType + ","
						+ serverIndex + "," + MarketConfig.language + ",30,30,1);");
			}
			cur.close();

			// ensureDefaultChoice runs only on this first-insert path, not when an existing row is
			// updated.
			NetDialogs.ensureDefaultChoice(this);
		}
	}

	/**
	 * 加载交易服务器列表
	 */
	private void loadTradeServers() {
		// create list
		LabelItem item = null;
		// serverList is a shared static list that also backs the spinner adapter, so it is cleared
		// and refilled in place.
		MarketConfig.serverList.clear();
		// Servers saved by updateServersFromUrl take priority, in sid order. The resource arrays
		// are used only when the table is empty.
		Cursor cur = dbHelper.query("select servername,serverip,serverport from trade_servers order by sid", null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int nCount = cur.getCount();
			int i = 0;
			while (i < nCount) {
				item = new LabelItem();
				item.name = cur.getString(0);
				// For CPY with language 2, server names are converted with toTraditional before
				// display.
				if ("CPY".equals(MarketConfig.brokerKey) && MarketConfig.language == 2) {
					item.name = MarketConfig.toTraditional(item.name);
				}
				item.ip = cur.getString(1);
				item.port = cur.getInt(2);

				MarketConfig.serverList.add(item);
				cur.moveToNext();
				i++;
			}
		} else {
			String[] svrs = null;
			// useUat selects the resource array with the _uat suffix; both names carry the
			// configured resourcePrefix.
			if (MarketConfig.useUat)
				svrs = resources11
						.getStringArray(MarketConfig.getResId(resources11, 
								MarketConfig.resourcePrefix + "trade_serverlist_uat",
								"array"));
			else
				svrs = resources11.getStringArray(MarketConfig.getResId(
						resources11, MarketConfig.resourcePrefix + "trade_serverlist", "array"));

			for (int i = 0; i < svrs.length; i++) {
				item = new LabelItem();
				String s = svrs[i].toString();
				// Each entry has the form ip|port|name. For example, "host|8000|Main" gives ip
				// "host", port 8000 and name "Main", and a port that does not parse falls back to
				// 7709. An entry with fewer than two '|' separators makes substring throw.
				int nPos = s.indexOf("|");
				item.ip = s.substring(0, nPos);
				int nOldPos = nPos + 1;
				nPos = s.indexOf("|", nOldPos);
				item.port = NumberUtils.parseIntOr(s.substring(
						nOldPos, nPos), 7709, 10);
				item.name = s.substring(nPos + 1);
				if ("CPY".equals(MarketConfig.brokerKey) && MarketConfig.language == 2) {
					item.name = MarketConfig.toTraditional(item.name);
				}

				MarketConfig.serverList.add(item);
			}
		}
		
		// For CSI, an automatic-selection entry with ip "-1" and port 0 is put at position 0, so
		// every real server moves down by one position.
		if ("CSI".equals(MarketConfig.brokerKey)) {
			LabelItem itemd = new LabelItem();
			itemd.ip = "-1";
			itemd.port = 0;
			itemd.name = "自动选站";
			MarketConfig.serverList.add(0, itemd);
		}
		cur.close();

		tradeServerSpinner = (Spinner) findViewById(MarketConfig.getResId(
				resources11, "TradeServerList", "id"));
		ArrayAdapter<LabelItem> adapter = new ArrayAdapter<LabelItem>(this,
				android.R.layout.simple_spinner_item, MarketConfig.serverList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tradeServerSpinner.setAdapter(adapter);

		// Keeps the restored index inside the rebuilt list, since the list may now be shorter than
		// when the index was saved.
		if (savedServerIndex >= MarketConfig.serverList.size())
			savedServerIndex = 0;

		tradeServerSpinner.setSelection(savedServerIndex, true);
		// The listener is attached after setSelection, so the programmatic selection above is made
		// before it is in place.
		tradeServerSpinner.setOnItemSelectedListener(new IndexSelectedListener(this));
	}

	/**
	 * 上传设备相关信息
	 */
	final void reportDeviceInfo() {
		// The model and OS release are sent together with the soft_type, version_text and
		// broker_key resources.
		String model = Build.MODEL;
		String android = "Android" + Build.VERSION.RELEASE;
		String soft = resources11.getString(MarketConfig.getResId(resources11, 
				"soft_type", "string"));
		// The version text is also stored in MarketConfig for use outside this method.
		MarketConfig.versionText = resources11.getString(MarketConfig.getResId(resources11, 
				"version_text", "string"));
		// Reuses the DataService from a previous login if there is one; otherwise it takes the
		// instance for the current serverIndex. Nothing is sent if none is available.
		if (loginManager == null)
			loginManager = DataService.getInstance(serverIndex);
		if (loginManager != null)
			loginManager.sendClientInfo(model, android, soft, MarketConfig.versionText,
					resources11.getString(MarketConfig.getResId(resources11, "broker_key",
							"string")));
	}

	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this);

		progressDialog.setMessage(resources11.getString(MarketConfig.getResId(resources11, 
				"progress_msg", "string")));
		progressDialog.setIndeterminate(true);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(30);
		progressDialog.incrementSecondaryProgressBy(70);

		// The dialog cannot be dismissed by touch; key presses go to DialogKeyListener2 instead.
		progressDialog.setCancelable(false);
		WindowManager.LayoutParams lp1 = progressDialog.getWindow()
				.getAttributes();
		// The dim amount is set close to zero while FLAG_DIM_BEHIND is still added, so the screen
		// behind is dimmed only very slightly.
		lp1.dimAmount = 0.001f;
		progressDialog.getWindow().setAttributes(lp1);
		progressDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setOnKeyListener(new DialogKeyListener2(this));

	}

	/**
	 * 行情服务器更新提示对话框
	 */
	private void showServerUpdateDialog() {
		// With trading on, a two-item list lets the user choose which list to refresh (market or
		// trade servers). Otherwise a single confirm dialog is shown. onServerUpdateResult
		// dismisses serverDialog later, so this method must have run first.
		if (MarketConfig.tradeEnabled)
			serverDialog = new AlertDialog.Builder(this)
					.setTitle(
							MarketConfig.getResId(resources11, "server_update_choice_title",
									"string"))
					.setItems(
							new String[] {
									resources11.getString(MarketConfig.getResId(resources11, 
											"server_update_market", "string")),
									resources11.getString(MarketConfig.getResId(resources11, 
											"server_update_trade", "string")) },
							new LoginDialogListener(this))
					.setNeutralButton(
							MarketConfig.getResId(resources11, "dialog_cancel", "string"),
							new NoOpDialogListener(this)).create();
		else
			serverDialog = new AlertDialog.Builder(this)
					.setTitle(MarketConfig.getResId(resources11, "alert_info", "string"))
					.setMessage(
							MarketConfig.getResId(resources11, "refresh_new_server", "string"))
					.setPositiveButton(
							MarketConfig.getResId(resources11, "dialog_ok", "string"),
							new LoginRetryDialogListener(this))
					.setNeutralButton(
							MarketConfig.getResId(resources11, "dialog_cancel", "string"),
							new NoOpDialogListener2(this)).create();

		serverDialog.show();
	}

	/**
	 * 从服务器下载券商列表
	 */
	final KeyValueStore fetchBrokerList() {
		// Returns null when no server URL is configured, when the download is empty, or when any
		// parse step throws. Otherwise the store is keyed by broker code, holds the simplified
		// name in slot 1 and the traditional name in slot 2, and holds an icon byte array.
		KeyValueStore _kvs = null;
		if (MarketConfig.serverUrl == null || "".equals(MarketConfig.serverUrl.trim()))
			return _kvs;

		HttpHelper http = new HttpHelper();
		_kvs = new KeyValueStore();

		String bxml = "";
		try {
			bxml = http
					.fetchText(resources11.getString(MarketConfig.getResId(resources11, 
							"trade_brokers_update_url", "string")));
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}
		try {
			if (bxml == null || "".equals(bxml)) {
				System.out.println("~~~~~~~~~~~~~~brokerXML is null~~~~~~~~~~~~~~~~~~~");
				_kvs = null;
			} else {
				// Drops any bytes before the first '<'. If there is no '<', indexOf gives -1,
				// substring throws, and the catch below returns null.
				bxml = bxml.substring(bxml.indexOf("<"), bxml.length());
				// The text is turned back into bytes as ISO-8859-1 and decoded again as UTF-8,
				// which undoes a Latin-1 reading of UTF-8 content.
				bxml = new String(bxml.getBytes("ISO-8859-1"), "UTF-8");

				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(bxml));
				int eventType = parser.getEventType();

				String key = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("brokers".equals(tag)) {
							parser.getAttributeValue(0);
						}
						// Each broker element clears the current key, so chs or cht tags that come
						// before a key tag in that element are ignored.
						if ("broker".equals(tag)) {
							key = null;
						} else if ("key".equals(tag)) {
							key = parser.nextText();
						} else if ("chs".equals(tag)) {
							if (key != null) {
								_kvs.putValue(key, parser.nextText(), 1);
							}
						} else if ("cht".equals(tag)) {
							if (key != null) {
								_kvs.putValue(key, parser.nextText(), 2);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = parser.next();
				}

				String burl = resources11.getString(MarketConfig.getResId(resources11, 
						"trade_brokers_icon_url_prefix", "string"));
				// An empty key uses the "tsci" drawable name. If a local drawable exists, an empty
				// byte array is stored as a marker that showBrokerList reads as "render the
				// bundled drawable". Only when the drawable is missing is the icon downloaded from
				// the URL prefix plus the key plus ".png".
				for (int ki = 0; ki < _kvs.keys().size(); ki++) {
					String bk = (String) _kvs.keys().get(ki);
					String rk = bk;
					if ("".equals(bk.trim())) {
						rk = "TSCI";
					}

					rk = rk.toLowerCase();
					int _idres = MarketConfig.getResId(resources11,
							rk, "drawable");
					byte[] brokerIcon = null;
					try {
						resources11.getDrawable(_idres);
						brokerIcon = new byte[0];
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
						String _furl = burl + bk + ".png";
						brokerIcon = http.fetchBytes(_furl);
					}

					_kvs.putBytes(bk, brokerIcon);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			_kvs = null;
		}
		return _kvs;
	}

	/**
	 * Returns null when the brokersinfo table is missing or has no rows. Rows with a null code or
	 * a null icon are skipped, so the store can end up empty but not null.
	 */
	private KeyValueStore readBrokersFromDb() {
		KeyValueStore _kvs = null;

		if (dbHelper.tableExists("brokersinfo")) {
			Cursor cur = dbHelper.query("select " + "brokercode, "
					+ "brokername_chs, " + "brokername_cht, "
					+ "brokericon from " + "brokersinfo", null);
			if (cur != null && cur.getCount() > 0) {
				_kvs = new KeyValueStore();
				while (cur.moveToNext()) {
					String bk = cur.getString(0);
					String chs = cur.getString(1);
					String cht = cur.getString(2);
					byte[] bi = cur.getBlob(3);

					if (bk != null && bi != null) {
						_kvs.putValue(bk, chs, 1);
						_kvs.putValue(bk, cht, 2);
						_kvs.putBytes(bk, bi);
					}
				}
			}
			cur.close();
		}

		return _kvs;
	}

	/* 券商列表 */
	private void showBrokerList() {
		// Starts from 0, which replaces the index loaded from userinfo; the final choice comes
		// from the code saved in brokers_selection.
		brokerIndex = 0;
		KeyValueStore _kvs = readBrokersFromDb();
		String bk = null;
		Cursor cur = dbHelper.query(
				"select " 
						+ "brokercode from " + "brokers_selection limit 1", null);
		if (cur != null && cur.getCount() > 0 && cur.moveToNext()) {
			bk = cur.getString(0);
		}
		cur.close();

		// The broker list comes from the cached brokersinfo rows. Without them, it comes from the
		// bundled broker_keys and broker_names arrays, whose lengths must match because
		// getBrokerIconIds walks brokerKeys by the length of the names array.
		if (_kvs != null) {
			List<byte[]> brokerIcons = new ArrayList<byte[]>();

			int _size = _kvs.keys().size();
			CharSequence[] brokerTexts = new CharSequence[_size];
			brokerKeys = new CharSequence[_size];

			for (int ki = 0; ki < _size; ki++) {
				String key = (String) _kvs.keys().get(ki);
				brokerKeys[ki] = key;

				byte[] brokerIcon = _kvs.getBytes(key);
				// An empty or missing icon is rendered from the drawable named by the lowercased
				// key and compressed to PNG. If that fails, the stack trace is printed and the
				// icon stays as it was.
				if (brokerIcon == null || brokerIcon.length == 0) {
					try {
						String rk = key;
						int _rid = MarketConfig.getResId(resources11,
								rk.toLowerCase(), "drawable");
						ByteArrayOutputStream _bout = new ByteArrayOutputStream();

						Bitmap _b = NetDialogs.toBitmap(resources11
								.getDrawable(_rid));
						_b.compress(Bitmap.CompressFormat.PNG, 100, _bout);
						brokerIcon = _bout.toByteArray();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				brokerIcons.add(brokerIcon);
				brokerTexts[ki] = _kvs.getString(key);
			}

			brokerAdapter = new IconListAdapter(this,
					IconListAdapter.createItemsFromBitmaps(brokerTexts,
							brokerIcons));
		} else {
			// brokerKeys must be assigned before getBrokerIconIds is called, because that method
			// reads it.
			brokerKeys = resources11.getTextArray(MarketConfig.getResId(resources11, 
					"broker_keys", "array"));
			CharSequence[] brokerTexts = resources11.getTextArray(MarketConfig.getResId(resources11, 
					"broker_names", "array"));

			brokerAdapter = new IconListAdapter(this,
					IconListAdapter.createItemsFromResIds(brokerTexts,
							getBrokerIconIds(brokerTexts.length)));
		}

		brokerLayout.setVisibility(View.VISIBLE);
		brokerGridView.setVisibility(View.VISIBLE);
		brokerAdapter.setSelectedPosition(brokerIndex);
		brokerGridView.setAdapter(brokerAdapter);
		// Finds the saved code by string comparison. If nothing matches, brokerIndex stays 0, the
		// first broker.
		if (bk != null) {
			for (int i = 0; i < brokerKeys.length; i++) {
				if (bk.equals("" + brokerKeys[i])) {
					brokerIndex = i;
					break;
				}
			}
		}
		brokerGridView.setSelection(brokerIndex, true);
		brokerGridView.setOnItemSelectedListener(new BrokerSelectionListener(this));
	}

	/**
	 * exitConfirmed is static, so it is shared across instances. The first Back press sets it,
	 * shows a toast and schedules LoginResetTask after 2000 ms; a press while the flag is still
	 * set exits the app.
	 */
	private void confirmExit() {
		if (!exitConfirmed) {
			exitConfirmed = true;
			Toast.makeText(this, resources11.getString(MarketConfig.getResId(resources11,
					"market_confirm_exit", "string")), Toast.LENGTH_SHORT).show();
			Timer timer = new Timer();
			timer.schedule(new LoginResetTask(this), 2000);
		} else {
			exitApp();
		}
	}

	/**
	 * Broker codes whose trade user id is remembered under the "tradeusername" preference and
	 * whose login uses the keep-id checkbox rules. The comparison is exact and case-sensitive.
	 */
	private boolean isSpecialBroker() {
		return MarketConfig.brokerKey.equals("QLI")
				|| MarketConfig.brokerKey.equals("CIS")
				|| MarketConfig.brokerKey.equals("CSS")
				|| MarketConfig.brokerKey.equals("GDS")
				|| MarketConfig.brokerKey.equals("TFS")
				|| MarketConfig.brokerKey.equals("CTS") 
				|| MarketConfig.brokerKey.equals("CPY")
				|| MarketConfig.brokerKey.equals("GTC")
				|| MarketConfig.brokerKey.equals("FFG")
				|| MarketConfig.brokerKey.equals("YXS")
				|| MarketConfig.brokerKey.equals("BCI")
				|| MarketConfig.brokerKey.equals("OFH")
				|| MarketConfig.brokerKey.equals("ECG")
				|| MarketConfig.brokerKey.equals("CSI")
				|| MarketConfig.brokerKey.equals("GLD");
	}

	final void onServerUpdateResult() {
		int _msgId = 0;

		// When the server list reloads, the selection goes back to the first server and the list
		// for the current type is rebuilt. Both branches make the same call, and a serverType
		// other than 0 or 1 skips the rebuild.
		if (MarketConfig.loadServers(this)) {
			serverIndex = 0;
			if (serverType == 1)
				selectServerType(serverType);
			else if (serverType == 0)
				selectServerType(serverType);

			_msgId = MarketConfig.getResId(resources11, "market_server_update_success",
					"string");
		} else {
			_msgId = MarketConfig.getResId(resources11, "market_server_update_fail",
					"string");
		}

		// serverDialog must already be showing; it is dismissed before the success or failure
		// toast.
		serverDialog.dismiss();
		Toast.makeText(this, _msgId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the value after key= on the first CRLF-separated line that contains it, with one
	 * pair of surrounding double quotes removed, or "" if there is none. For example, key
	 * "serverip" on "servername=A\r\nserverip=\"h1\"\r\n" skips the first line and returns h1. The
	 * loop runs only when the original input contains a CRLF, because epos is taken before the
	 * terminator is appended.
	 */
	private String createStockRow(String line, String key) {
		String result = "";

		String eq = key + "=";
		int epos = line.indexOf("\r\n");
		String _line = line;
		if (line.length() > 1 && !line.endsWith("\r\n")) {
			_line = line + "\r\n";
		}

		while (epos > -1) {
			line = _line.substring(0, epos);
			int pos = line.indexOf(eq);
			if (pos > -1) {
				// The value is taken from the character after the length of key=, so this assumes
				// the key starts the line.
				result = line.substring(eq.length());
				if (result.startsWith("\"") && result.endsWith("\"")
						&& result.length() > 1)
					result = result.substring(1, result.length() - 1);
				break;
			}

			_line = _line.substring(epos + 2);
			epos = _line.indexOf("\r\n");
		}

		return result;
	}

	/**
	 * A null or empty store leaves the existing table untouched. Otherwise the table is dropped
	 * and recreated, so the lookup below finds a match only when the same code appears twice in
	 * one store; in that case the later entry overwrites the earlier one.
	 */
	void saveBrokersToDb(KeyValueStore _kvs) {
		if (_kvs != null && _kvs.keys().size() >= 1) {

			dbHelper.execSql("drop table if exists brokersinfo");

			dbHelper.execSql("create table if not exists "
					+ "brokersinfo("
					+ "sid integer primary key autoincrement,"
					+ "brokercode varchar(10),"
					+ "brokername_chs varchar(100),"
					+ "brokername_cht varchar(100),"
					+ "brokericon blob"
					+ ");");

			for (int ki = 0; ki < _kvs.keys().size(); ki++) {
				String bk = (String) _kvs.keys().get(ki);

				byte[] bi = _kvs.getBytes(bk);
				String chs = _kvs.getValue(bk, 1);
				String cht = _kvs.getValue(bk, 2);

				// sqlEscapeString quotes the broker code so it can be placed directly into the
				// query text.
				Cursor cur = dbHelper
						.query("select brokercode from brokersinfo where brokercode="
										+ DatabaseUtils.sqlEscapeString(bk) + " limit 1", null);

				if (cur != null && cur.getCount() > 0) {
					Object[] values = { chs, cht, bi, bk };

					dbHelper.execWithArgs("update brokersinfo set "
									+ "brokername_chs=?, "
									+ "brokername_cht=?, " + "brokericon=? "
									+ "where brokercode=?", values);
				} else {
					Object[] values = { bk, chs, cht, bi };

					dbHelper.execWithArgs("insert into brokersinfo("
									+ "brokercode, brokername_chs, "
									+ "brokername_cht, brokericon) values(?, ?, ?, ?)",
							values);
				}
				cur.close();
			}
		}
	}

	/**
	 * 提交选择
	 * @param stype 服务器类型
	 */
	private void selectServerType(int stype) {

		LabelItem item = null;

		// Three modes: trade mode (type 1 with trading on) shows the trade server row and trade
		// login labels; market-only with trading on hides it; trading off uses the keep-password
		// wording. In the first two modes, the box is ticked only when a trade user id was saved
		// for a broker that isSpecialBroker accepts.
		if (stype == 1 && MarketConfig.tradeEnabled) {
			keepPasswordBox.setChecked(false);
			keepPasswordBox.setText(MarketConfig.getResId(resources11, "keep_id", "string"));
			if (savedTradeUser != null && isSpecialBroker()) {
				keepPasswordBox.setChecked(true);
			}

			tradeServerRow.setVisibility(View.VISIBLE);
			loginIdLabel.setText(MarketConfig.getResId(resources11,
					"trade_login_id_marketlogin", "string"));
			loginPwdLabel.setText(MarketConfig.getResId(resources11,
					"trade_login_pwd_marketlogin", "string"));
		} else if(stype == 0 && MarketConfig.tradeEnabled){
			keepPasswordBox.setChecked(false);
			keepPasswordBox.setText(MarketConfig.getResId(resources11, "keep_id", "string"));
			if (savedTradeUser != null && isSpecialBroker()) {
				keepPasswordBox.setChecked(true);
			}
			
			tradeServerRow.setVisibility(View.GONE);
			loginIdLabel.setText(MarketConfig.getResId(resources11,
					"login_id", "string"));
			loginPwdLabel.setText(MarketConfig.getResId(resources11,
					"login_pwd", "string"));
		} else {
			keepPasswordBox.setText(MarketConfig.getResId(resources11, "keep_pwd", "string"));
			// 存在用户名和密码
			if (savedUserName != null && savedPassword != null) {
				keepPasswordBox.setChecked(true);
			}
			tradeServerRow.setVisibility(View.GONE);
			loginIdLabel.setText(MarketConfig.getResId(resources11, "login_id",
					"string"));
			loginPwdLabel.setText(MarketConfig.getResId(resources11, "login_pwd",
					"string"));
		}

		serverType = stype;
		// rt is the realTime value to keep: 1 for type 1, and 0 for every other type.
		int rt = serverType == 1 ? 1 : 0;
		MarketConfig.infoServers.clear();
		
		String filter = "";
		// Without trading, only servers whose realTime equals the requested type are listed. With
		// trading, all servers are listed, except that TFS in delayed mode also filters by
		// realTime.
		if(!MarketConfig.tradeEnabled  ){
			filter = "where realTime=" + serverType;
		}
		else if(!("TFS".equals(MarketConfig.brokerKey) && stype == 0)){
			filter = "";
		}
		else
			filter = "where realTime=" + serverType;
	
		String sql = "select "
				+ "servername,serverip,serverport,realTime from "+
				 "info_servers "+ filter + " order by sid";
		Cursor cur = dbHelper.query(sql, null);
		if (cur != null && cur.getCount() > 0) {
			cur.moveToFirst();
			int nCount = cur.getCount();

			int i = 0;
			while (i < nCount) {
				item = new LabelItem();
				item.name = cur.getString(0);
				if (item.name != null) {
					// A stored name of the form "simplified|traditional" shows the part before the
					// bar for language 1 and the part after it otherwise. Names without a bar are
					// shown as they are.
					int idx = item.name.indexOf("|");
					if (idx > -1) {
						if (MarketConfig.language == 1)
							item.name = item.name.substring(0, idx);
						else
							item.name = item.name.substring(idx + 1);
					}
				}
				item.ip = cur.getString(1);
				item.port = cur.getInt(2);
				item.realTime = cur.getInt(3);

				MarketConfig.infoServers.add(item);

				cur.moveToNext();
				i++;
			}
		} else {
			// Fallback entries have the form ip|port|name|realTime. For example,
			// "host|8000|Main|1" gives port 8000 and a real-time server; a port that does not
			// parse becomes 7709, and a realTime that does not parse becomes 0.
			defaultServers = resources11.getStringArray(MarketConfig.getResId(
					resources11, "server_values_all", "array"));

			for (int i = 0; i < defaultServers.length; i++) {
				item = new LabelItem();
				String s = defaultServers[i].toString();
				int nPos = s.indexOf("|");
				item.ip = s.substring(0, nPos);
				int npos1 = nPos + 1;
				nPos = s.indexOf("|", npos1);
				item.port = NumberUtils.parseIntOr(
						s.substring(npos1, nPos), 7709, 10);

				npos1 = nPos + 1;
				nPos = s.indexOf("|", npos1);
				item.name = s.substring(npos1, nPos);

				item.realTime = NumberUtils
						.parseIntOr(s.substring(nPos + 1), 0, 10);

				// Applies the same filter rules to the fallback entries as the SQL filter applies
				// to the database rows.
				if(MarketConfig.tradeEnabled){
					if("TFS".equals(MarketConfig.brokerKey) && stype == 0){
						if(item.realTime == rt)
							MarketConfig.infoServers.add(item);
					}
					else
						MarketConfig.infoServers.add(item);
				}
				else{
					if(item.realTime == rt)
						MarketConfig.infoServers.add(item);
				}
			}

		}

		// 将深圳服务器移到列表末尾
		if ("INDL".equals(MarketConfig.brokerKey) && MarketConfig.infoServers != null
				&& rt == 0) {
			// For INDL in delayed mode, the last server whose name starts with 深圳 is moved to the
			// end of the list, and the order of the others is kept.
			int nCount = MarketConfig.infoServers.size();

			int npos = 0;
			LabelItem shenzhenItem = null;
			int idx1 = 0;
			while (npos < nCount) {
				item = MarketConfig.infoServers.get(npos);
				if (item.name.startsWith("深圳")) {
					shenzhenItem = item;
					idx1 = npos;
				}
				npos++;
			}
			if (shenzhenItem != null) {
				MarketConfig.infoServers.remove(idx1);
				MarketConfig.infoServers.add(shenzhenItem);
			}

		}
		cur.close();

		Spinner spinner = (Spinner) findViewById(MarketConfig.getResId(resources11, 
				"ServerList", "id"));
		ArrayAdapter<LabelItem> adapter = new ArrayAdapter<LabelItem>(this,
				android.R.layout.simple_spinner_item, MarketConfig.infoServers);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Keeps serverIndex valid for the rebuilt list. An empty list would still make the get
		// call below throw.
		if(serverIndex >= MarketConfig.infoServers.size()) serverIndex = 0;
		spinner.setSelection(serverIndex, true);

		// Input fields are enabled in trade mode or when the selected market server is real-time.
		// A delayed market server needs no credentials, so they are disabled.
		if(MarketConfig.tradeEnabled && this.serverType == 1){
			setInputEnabled(true);
		}else if (MarketConfig.infoServers.get(serverIndex).realTime == 1) {
			setInputEnabled(true);
		} else {
			setInputEnabled(false);
		}
		spinner.setOnItemSelectedListener(new AccountSelectedListener(this));
	}

	/**
	 * 更新服务器列表
	 */
	void updateServersFromUrl(String stype){
		// Does nothing when no server URL is configured. stype is placed before the resource name
		// to choose which update URL to fetch, with the _uat variant used when useUat is set.
		if (MarketConfig.serverUrl == null || "".equals(MarketConfig.serverUrl.trim()))
			return;

		String url = "";
		if (MarketConfig.useUat)
			url = resources11.getString(MarketConfig.getResId(
							resources11, stype + "trade_server_update_url_uat",
							"string"));
		else
			url = resources11.getString(MarketConfig.getResId(
									resources11, stype + "trade_server_update_url",
									"string"));
		HttpHelper http = new HttpHelper();
		String s = http.fetchText(url);
		if (s == null || "".equals(s.trim()))
			return;
		try {
			// Re-decodes the text as GBK; if that fails, the text is kept as it was.
			s = new String(s.getBytes("ISO-8859-1"), "GBK");
		} catch (Exception e) {
		}

		// The whole response is lowercased before parsing, so all tags and values are matched and
		// stored in lowercase.
		s = s.toLowerCase();
		// 先清理老的服务器列表
		dbHelper.execSql("delete from trade_servers");
		int epos = "cms_hk_server_".length();

		boolean bOk = false;
		// The response is split at each cms_hk_server_ marker; each segment runs up to the next
		// marker, or to the end for the last one. For example, "cms_hk_server_1 a cms_hk_server_2
		// b" gives the segments "1a" and "2b" once whitespace is removed.
		int pos1 = s.indexOf("cms_hk_server_");
		while (pos1 > -1) {
			int pos = pos1 + epos;
			pos1 = s.indexOf("cms_hk_server_", pos);
			String _s = "";

			if (pos1 > pos) {
				_s = s.substring(pos, pos1);
				_s = StringUtil.removeWhitespace(_s);
			} else {
				_s = s.substring(pos);
				_s = StringUtil.removeWhitespace(_s);
				pos1 = -1;
			}

			String key = createStockRow(_s, "Key");
			String servername = createStockRow(_s, "servername");
			String serverip = createStockRow(_s, "serverip");
			String serverport = createStockRow(_s, "serverport");

			// Entries without a name, ip or port are skipped; the continue keeps pos1, which
			// already points at the next marker.
			if ("".equals(servername) || "".equals(serverip)
					|| "".equals(serverport)) {
				continue;
			}

			String sqlExpr = "select "
					+ "servername,serverip,serverport from " + "trade_servers "
					+ "where " + "serverip=" + DatabaseUtils.sqlEscapeString(serverip) + " and "
					+ "serverport=" + DatabaseUtils.sqlEscapeString(serverport);
			Cursor cur = dbHelper.query(sqlExpr, null);
			// A row is inserted only when its ip and port pair is not already stored, and a toast
			// is shown for each inserted row.
			if (cur == null || cur.getCount() == 0) {
				bOk = true;
				dbHelper.execWithArgs("insert into trade_servers("
						+ "serverkey,servername,serverip,serverport)"
						+ " values(?, ?, ?, ?);",
						new Object[] { key, servername, serverip, serverport });

				Toast.makeText(this, "更新交易服务器成功", 
						Toast.LENGTH_SHORT).show();
			}
			cur.close();
		}

		// The trade server list is reloaded only if at least one row was inserted. The saved
		// spinner position is restored from "Index" first, when it is nonzero.
		if(bOk) {
			int sindex = prefs.getInt("Index", 0);
			if (sindex != 0)
				savedServerIndex = sindex;
			loadTradeServers();
		}
	}
	
	/**
	 * Reads brokerKeys[0..count-1], so brokerKeys must be assigned and hold at least count
	 * entries. An empty key maps to the "tsci" drawable, and the keys are lowercased to match
	 * drawable names.
	 */
	private int[] getBrokerIconIds(int count) {
		int[] ids = new int[count];
		for (int i = 0; i < count; i++) {
			String rk = "" + brokerKeys[i];
			if (rk.trim().equals("")) {
				rk = "TSCI";
			}
			rk = rk.toLowerCase();
			ids[i] = MarketConfig.getResId(resources11, rk, "drawable");
		}

		return ids;
	}

	final void setInputEnabled(boolean b){
		userIdText.setEnabled(b);
		passwordText.setEnabled(b);
	}
	
	@Override
	public void onNetworkResumed() {
	}

	@Override
	public void onClick(View v) {
		// View ids are looked up by name at runtime, and the radio branches act only if the
		// clicked radio ends up checked.
		if (v.getId() == MarketConfig.getResId(resources11, "InstantRadio", "id")
				&& instantRadio.isChecked()) {
			
			// Without trading, switching type resets the selection to the first server of the new
			// list. With trading, the old index is kept and then clamped by selectServerType.
			if(!MarketConfig.tradeEnabled)
				serverIndex = 0;
			selectServerType(1);
			brokerGridView.setEnabled(true);
			loadTradeServers();
		} else if (v.getId() == MarketConfig.getResId(resources11, "DelayRadio", "id")
				&& delayRadio.isChecked()) {
			
			if(!MarketConfig.tradeEnabled)
				serverIndex = 0;
			selectServerType(0);
			
			// Moves focus off the user id field onto the layout, since delayed mode needs no
			// credentials. The broker picker is disabled.
			userIdText.setSelected(false);
			userIdText.clearFocus();
			findViewById(MarketConfig.getResId(resources11, "Login_LinearLayout", "id"))
					.requestFocus();
			brokerGridView.setEnabled(false);
		} else if (v.getId() == MarketConfig.getResId(resources11, "LoginOk", "id")) {
			
			// With no network connection, a centered toast is shown and no login starts.
			if(!NetDialogs.isNetworkConnected(this)){
				Toast ts = Toast.makeText(this, MarketConfig.getResId(resources11,"net_disconnect", "string"), Toast.LENGTH_SHORT);
				ts.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				ts.show();
				return;
			}
			
			loginStep = 0;

			userId = userIdText.getText().toString().trim();
			password = passwordText.getText().toString().trim();

			// Preference rules: special brokers with trading keep only the trade user id.
			// Otherwise, a ticked box on the instant radio saves the name and the password, and an
			// unticked box removes them. A ticked box with the delay radio changes nothing.
			if (keepPasswordBox.isChecked() && MarketConfig.tradeEnabled && isSpecialBroker()) {
				prefs.edit().putString("tradeusername", userId).commit();
			} else if(!keepPasswordBox.isChecked() && MarketConfig.tradeEnabled && isSpecialBroker()){
				prefs.edit().remove("tradeusername").commit();
			}else if (keepPasswordBox.isChecked() && instantRadio.isChecked()) {
				prefs.edit().putString("userName", userId).commit();
				prefs.edit().putString("password", password).commit();
			} else if(!keepPasswordBox.isChecked() ){
				prefs.edit().remove("userName").commit();
				prefs.edit().remove("password").commit();
			}

			LabelItem item = MarketConfig.infoServers.get(serverIndex);
			boolean bWarning = false;
			// The warning fires when the id or password is empty and credentials are needed. With
			// trading, that is any type other than market-only or a real-time server; without
			// trading, it is a real-time server only.
			if(MarketConfig.tradeEnabled){
				bWarning = ("".equals(userId) || "".equals(password)) && (serverType != 0 || item.realTime == 1);
			}else
				bWarning = (("".equals(userId) || "".equals(password)) && item.realTime == 1);
			
			if(bWarning){
				Toast ts = Toast.makeText(this,
						MarketConfig.getResId(resources11, "login_warning", "string"),
						Toast.LENGTH_SHORT);
				ts.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				ts.show();
				return;
			}

			// Builds the login account. A leading dot is stripped (".u1" becomes "u1"). An id
			// whose fourth character is '.' is used as it is ("ABC.u1"). Generic or TSCI builds
			// prefix the selected broker code ("XYZ.u1"), INDL uses "IND.u1", and every other
			// build prefixes the configured broker key.
			if (userId.startsWith(".")) {
				accountName = userId.substring(1);
			} else if (userId.length() > 3 && userId.charAt(3) == '.') {
				accountName = userId;
			} else if ("".equals(MarketConfig.brokerKey) || "TSCI".equals(MarketConfig.brokerKey)) {
				if("".equals(brokerKeys[brokerIndex]) || "TSCI".equals(brokerKeys[brokerIndex]))
					accountName = userId;
				else
					accountName = "" + brokerKeys[brokerIndex] + "." + userId;
			} else if("INDL".equals(MarketConfig.brokerKey)){
				accountName = "IND" + "." + userId;
			}else
				accountName = MarketConfig.brokerKey + "." + userId;

			// The progress dialog is shown before the worker thread starts; run() executes on that
			// new thread.
			progressDialog.show();
			new Thread(this).start();
		} 
		else if(v.getId() == MarketConfig.getResId(resources11, "RefreshServer", "id")) {
			// Only opens the choice dialog; the refresh itself is started by the dialog's
			// listeners.
			showServerUpdateDialog();
		}
		else if (v.getId() == MarketConfig.getResId(resources11, "LoginCancel", "id")) {
			exitApp();
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources11 = getResources();
        // The server lists and the time sync are started before the local database is read. With
        // trading on, the default type is 1, which loadUserInfo may then replace with the stored
        // type.
        MarketConfig.loadServers(this);
        MarketConfig.loadTradeServers(this, MarketConfig.resourcePrefix);
        MarketConfig.syncServerTime(this, MarketConfig.serverUrl + "WebAPI/Api_est_time.aspx?");
        if(MarketConfig.tradeEnabled)
			serverType = 1;
        
		// dbHelper and prefs must exist before loadUserInfo, which uses both.
		dbHelper = new SqlHelper(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadUserInfo();
		// Views are looked up only after the layout is set.
		setContentView(MarketConfig.getResId(resources11, "market_login", "layout"));

		brokerLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources11, 
				"BrokerListLayout", "id"));
		brokerLayout.setVisibility(View.GONE);

		// The broker picker is created in code and added to the layout. It stays hidden until
		// showBrokerList makes it visible.
		brokerGridView = new MenuSpinner(this);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		brokerGridView.setLayoutParams(params1);
		brokerGridView.setVisibility(View.GONE);
		brokerLayout.addView(brokerGridView);

		tradeServerRow = (TableRow) findViewById(MarketConfig.getResId(resources11, 
				"tradeServerTableRow", "id"));
		loginIdLabel = (TextView) findViewById(MarketConfig.getResId(resources11, 
				"LoginIdView", "id"));
		loginPwdLabel = (TextView) findViewById(MarketConfig.getResId(resources11, 
				"LoginPwdView", "id"));

		setTitle(String.format(resources11.getString(MarketConfig.getResId(resources11, 
				"login_label", "string")), resources11.getString(MarketConfig.getResId(
				resources11, "app_name", "string"))));

		LinearLayout topLayout = (LinearLayout) findViewById(MarketConfig.getResId(resources11, 
				"topLinearLayout", "id"));
		ToolBar tb = new ToolBar(this, 0, null);
		tb.setTitle(MarketConfig.getResId(resources11, "login_market_system", "string"));
		topLayout.addView(tb);

		instantRadio = (RadioButton) findViewById(MarketConfig.getResId(resources11, 
				"InstantRadio", "id"));
		delayRadio = (RadioButton) findViewById(MarketConfig.getResId(resources11, 
				"DelayRadio", "id"));
		instantRadio.setOnClickListener(this);
		delayRadio.setOnClickListener(this);

		keepPasswordBox = (CheckBox) findViewById(MarketConfig.getResId(resources11, 
				"KeepPwd", "id"));

		userIdText = (EditText) findViewById(MarketConfig.getResId(resources11, 
				"LoginIdText", "id"));
		passwordText = (EditText) findViewById(MarketConfig.getResId(resources11, 
				"LoginPwdText", "id"));

		// Saved credentials fill the form. With trading, only a saved trade user id for a special
		// broker is restored; without trading, both the name and the password must be present.
		savedUserName = prefs.getString("userName", null);
		savedPassword = prefs.getString("password", null);
		savedTradeUser = prefs.getString("tradeusername", null);
		if(MarketConfig.tradeEnabled){
			if(savedTradeUser != null && isSpecialBroker()){
				userIdText.setText(savedTradeUser);
				keepPasswordBox.setChecked(true);
			}
		}else if (savedUserName != null && savedPassword != null) {
			keepPasswordBox.setChecked(true);
			userIdText.setText(savedUserName);
			passwordText.setText(savedPassword);
		}
		
		// The broker picker appears only in generic builds (empty or TSCI broker key); other
		// builds show a fixed broker label instead. MarketConfig.brokerKey is read here before
		// onResume assigns it, so it relies on the value already held.
		if(MarketConfig.brokerKey.trim().equals("") || MarketConfig.brokerKey.toUpperCase().trim().equals("TSCI")){
			brokerGridView.setOnClickMyListener(new DataLoadListener(this));
			showBrokerList();
		}
		else{
			findViewById(MarketConfig.getResId(resources11, "quanshangTextView",
					"id")).setVisibility(View.VISIBLE);
		}
		
		((Button) findViewById(MarketConfig.getResId(resources11, "LoginOk", "id")))
				.setOnClickListener(this);
		((Button) findViewById(MarketConfig.getResId(resources11, "LoginCancel", "id")))
				.setOnClickListener(this);

		// 更新服务器列表
		findViewById(MarketConfig.getResId(resources11, "RefreshServer", "id"))
				.setOnClickListener(this);

		// The restored serverType chooses the checked radio and builds the matching server list.
		// The broker picker is enabled only for type 1.
		if (serverType == 0) {
			delayRadio.setChecked(true);
			userIdText.setSelected(false);
			userIdText.clearFocus();
			findViewById(MarketConfig.getResId(resources11, "Login_LinearLayout", "id"))
					.requestFocus();
			brokerGridView.setEnabled(false);

			selectServerType(serverType);
		} else {
			instantRadio.setChecked(true);
			selectServerType(serverType);
			brokerGridView.setEnabled(true);
		}
		
		if(MarketConfig.tradeEnabled){
			instantRadio.setText(resources11.getString(MarketConfig.
					getResId(resources11, "marketortrade_select", "string")));
			delayRadio.setText(resources11.getString(MarketConfig.
					getResId(resources11, "market_select", "string")));
		}
		
		// With trading on, the trade server spinner is filled during start-up; otherwise it is
		// filled only when the instant radio is clicked.
		if(MarketConfig.tradeEnabled){
			loadTradeServers();
		}
		
		// Broker-specific tweaks: ECG adds an icon to the broker label, GTJ shows an id tip, GDS
		// replaces the login tip text, and CSC shows a notice dialog.
		if("ECG".equalsIgnoreCase(MarketConfig.brokerKey))
			((TextView) findViewById(MarketConfig.getResId(resources11, "quanshangTextView",
					"id"))).setCompoundDrawablesWithIntrinsicBounds(
					resources11.getDrawable(MarketConfig.getResId(resources11, "yinghuang", "drawable"))
					, null, null, null);

		TextView title = (TextView) findViewById(MarketConfig.getResId(resources11, 
					"quanShangTitle","id"));
		title.setVisibility(View.VISIBLE);
		title.setText(MarketConfig.getResId(resources11, "quanshang_title",
					"string"));
		((TextView) findViewById(MarketConfig.getResId(resources11, "quanshangTextView",
					"id"))).setText(MarketConfig.getResId(resources11, "quanshang_label", "string"));
			
		if("GTJ".equalsIgnoreCase(MarketConfig.brokerKey))
			findViewById(MarketConfig.getResId(resources11, "LoginIdViewTip",
					"id")).setVisibility(View.VISIBLE);
		
		if("GDS".equalsIgnoreCase(MarketConfig.brokerKey))
			((TextView) findViewById(MarketConfig.getResId(resources11, "login_tip",
					"id"))).setText(MarketConfig.getResId(resources11, "gds_login_tips", "string"));
			
		if("CSC".equalsIgnoreCase(MarketConfig.brokerKey)){
			AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("提示信息")
			.setMessage("示例券商已经发布了新版交易软件，带来更多新功能，您正在使用的版本将于不久后停止使用，请立即下载最新版：示例券商交易宝，地址为http://mobile.baidu.com/item?docid=10127867&source=s1001")
			.setPositiveButton("确定", new DownloadClickListener(this))
			.setNegativeButton("取消",
				new DismissDialogListener(this))
			.create();
			dlg.show();
		}
		
		// The progress dialog is created last, before any OK click can show it.
		createProgressDialog();
		super.registerActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back is always consumed so that it goes through the two-press exit check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onResume() {
		// 券商
		MarketConfig.brokerKey = resources11.getString(MarketConfig.getResId(resources11, "broker_key",
				"string"));
		MarketConfig.loggedIn = false;
		MarketConfig.loginRetries = 0;
		MarketConfig.lockScreenShown = false;

		super.onResume();
	}

	@Override
	public void onInterrupted() {
	}

	@Override
	public void run() {
		// Runs on a worker thread. serverIndex must still be valid for infoServers.
		LabelItem item = MarketConfig.infoServers.get(serverIndex);
		if (loginStep == 0) {

			// Market-only mode, or any mode without trading, logs in directly. A delayed server
			// receives empty credentials.
			if(serverType == 0 || !MarketConfig.tradeEnabled){
				loginManager = DataService.getInstance(serverIndex);
				if (item.realTime == 0) {
					loginResult = loginManager.login("", "", "");
				} else {
					loginResult = loginManager.login(accountName, password, "");
				}
				loginHandler.sendEmptyMessage(0);
			}
			else{
				// In trade mode, the task class is named by a string resource and built through a
				// constructor taking (this activity's class, int, Handler). It uses
				// savedServerIndex and reports through connectHandler. If anything fails, the
				// stack trace is printed and no message is posted from here.
				try {
					Class<?> obj = Class.forName(resources11.getString(
							MarketConfig.getResId(resources11, MarketConfig.marketTradeLoginClassName,
									"string")));
					Constructor<?> cons = obj.getConstructor(this.getClass(),
							int.class, Handler.class);
					tradeLoginTask = (TradeLoginTask) cons.newInstance(this,
							savedServerIndex, connectHandler);
					tradeLoginTask.login(userId, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {

			// Retry branch for loginStep other than 0; it always opens the DataService for the
			// current serverIndex again.
			loginManager = DataService.getInstance(serverIndex);
			if (item.realTime == 0) {
				loginResult = loginManager.login("", "", "");
			} else {
				// ECG registers using the stored brokerCode in place of a password.
				if ("ECG".equalsIgnoreCase(MarketConfig.brokerKey)) {
					loginResult = loginManager.loginWithRegistration(accountName,
							MarketConfig.brokerKey, brokerCode, "");
				} else if ("GDS".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("CPY".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("CIS".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("QLI".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("OFH".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("CSI".equalsIgnoreCase(MarketConfig.brokerKey)
						&& 9 == brokerType) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					}
					loginResult = loginManager.loginWithKey(accountName,
							password, "");
				} else if ("CSS".equalsIgnoreCase(MarketConfig.brokerKey)
						|| MarketConfig.brokerKey.equals("CTS")
						|| "GDS".equalsIgnoreCase(MarketConfig.brokerKey)
						|| "GTC".equalsIgnoreCase(MarketConfig.brokerKey)
						|| "FFG".equalsIgnoreCase(MarketConfig.brokerKey)
						|| MarketConfig.brokerKey.equals("YXS")
						|| MarketConfig.brokerKey.equals("BCI")) {
					if (accountName == null || accountName.equals("")) {
						loginHandler.sendEmptyMessage(0);
						return;
					} else {

						// Applies the same prefix rules as onClick. An account that already
						// carries a three-letter prefix, such as "CSS.12345" whose fourth
						// character is '.', is left unchanged.
						if (accountName.startsWith(".")) {
							accountName = accountName.substring(1);
						} else if (accountName.length() > 3
								&& accountName.charAt(3) == '.') {
							accountName = accountName;
						} else if ("".equals(MarketConfig.brokerKey)
								|| "TSCI".equals(MarketConfig.brokerKey)) {
							if ("".equals(brokerKeys[brokerIndex])
									|| "TSCI".equals(brokerKeys[brokerIndex]))
								accountName = accountName;
							else
								accountName = ""
										+ brokerKeys[brokerIndex]
										+ "."
										+ accountName;
						}else
							accountName = MarketConfig.brokerKey + "." + accountName;
					}
					// These brokers use loginAlt instead of login; every other broker falls
					// through to the plain login.
					loginResult = loginManager.loginAlt(accountName, password,
							"");
				} else {
					loginResult = loginManager.login(accountName, password, "");
				}
			}

			// A single completion message goes to loginHandler after every retry path that reaches
			// a login call.
			loginHandler.sendEmptyMessage(0);
		}
	}
}
