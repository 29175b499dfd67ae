/*
 * Builds the home screen. It first initialises MarketConfig from resources, then picks the current
 * broker when several are configured. Next it fills MarketConfig.infoServers from the info_servers
 * table or from a resource array, and lays out a toolbar and a nine-item grid menu. MarketConfig
 * is the shared state these steps pass through: the currentBroker chosen by selectBroker decides
 * which login class name is read and whether the soft type string is sent from onCreate or from
 * onResume. The back key is intercepted so that leaving needs confirmation.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.util.NumberUtils;
import com.fennoto.common.market.config.DataService;
import com.fennoto.common.market.config.MarketConfig;
import com.fennoto.common.market.config.SqlHelper;
import com.fennoto.common.market.model.LabelItem;
import com.fennoto.trade.TradeServerLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity
{
	/**
	 * Static, so it is shared by every instance in the process: it starts true and is set false
	 * after the first send in onCreate, so later creations of this screen skip the send.
	 */
	private static boolean softTypeSent = true;
	
	/**
	 * Database helper shared by selectBroker, for the broker lookup, and loadInfoServers, for the
	 * info_servers query.
	 */
	private SqlHelper dbHelper;

	private UpdateHandler sessionHelper;

	/**
	 * Created only when MarketConfig.multiBroker is set; selectBroker dereferences it, so it must
	 * not be called otherwise.
	 */
	TradeServerLoader brokerSelector;

	private CharSequence[] brokerNames = null;

	private boolean brokerEnabled = true;
	Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.dbHelper = new SqlHelper(this);
		this.res = getResources();
		// Must run before any getResId call below, because every resource lookup in this screen
		// goes through MarketConfig.
		MarketConfig.init(this.res);
		// 选择交易服务器
		if(MarketConfig.multiBroker)
		{
			brokerSelector = new TradeServerLoader();
			brokerNames = this.res.getTextArray(MarketConfig.getResId(this.res, "brokers",
					"array"));
			// Runs before loadInfoServers and before the soft type check, because both the BCI
			// branch and the trade login class depend on currentBroker.
			this.selectBroker(brokerNames);
		}
		// 读取并设置服务器信息
		this.loadInfoServers(1);

		String appName = this.res.getString(MarketConfig.getResId(this.res, "app_name",
				"string"));
		// The looked-up string is read but not stored.
		this.res.getString(MarketConfig.getResId(this.res, "broker_key", "string"));

		this.setContentView(MarketConfig.getResId(this.res, "market_main", "layout"));
		
		ToolBar toolBar = new ToolBar(MainActivity.this, 0, new InquiryMenuListener2(this));
		toolBar.setTitleText(appName);
		toolBar.setButtonText(MarketConfig.getResId(this.res, "inquiry_text", "string"));
		LinearLayout topLinearLayout = (LinearLayout)findViewById(MarketConfig.getResId(this.res, "topLinearLayout", "id"));
		topLinearLayout.addView(toolBar);
		
		GridView gridview = (GridView) this.findViewById(MarketConfig.getResId(this.res, "GridView",
				"id"));
		// Nine entries are added, and their order fixes each item's position in the grid; only the
		// fifth entry changes, showing trade when MarketConfig.tradeEnabled is set and help
		// otherwise.
		ArrayList<HashMap<String, Object>> meumList = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "zx", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"choice_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "zs", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"index_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "cx", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"inquiry_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "ph", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"rank_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		if (MarketConfig.tradeEnabled) {
			map.put("MainItemImage", MarketConfig.getResId(this.res, "jy", "drawable"));
			map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
					"trade_label", "string")));
		} else {
			map.put("MainItemImage", MarketConfig.getResId(this.res, "bz", "drawable"));
			map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
					"help_title", "string")));
		}
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "ls", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"history_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "xw", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"news_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "sz", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"system_label", "string")));
		meumList.add(map);

		map = new HashMap<String, Object>();
		map.put("MainItemImage", MarketConfig.getResId(this.res, "tc", "drawable"));
		map.put("MainItemText", this.res.getString(MarketConfig.getResId(this.res,
				"exit_label", "string")));
		meumList.add(map);

		int layoutId = MarketConfig.getResId(this.res, "market_main_item", "layout");
		// Binds each map's MainItemImage and MainItemText values to the views with those ids in
		// the market_main_item layout.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				meumList, // 数据来源
				layoutId,
				new String[] { "MainItemImage", "MainItemText" }, new int[] {
						MarketConfig.getResId(this.res, "MainItemImage", "id"),
						MarketConfig.getResId(this.res, "MainItemText", "id") });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new MainMenuItemClickListener(MainActivity.this));

		AutoExitHandler.getInstance(this);
		// 仅首次启动时发送软件类型（BCI 在 onResume 中发送）
		this.sessionHelper = UpdateHandler.getInstance();
		// The check needs a non-null UpdateHandler, the flag still true and a broker other than
		// BCI; BCI brokers get the soft type sent from onResume on every resume instead.
		if (null != this.sessionHelper && MainActivity.softTypeSent
				&& !"BCI".equalsIgnoreCase(MarketConfig.currentBroker)) {
			UpdateHandler.obtainInstance(this);
			DataService pageLoader = DataService.getInstance(0);
			pageLoader.sendAuthToken(this.res.getString(MarketConfig.getResId(this.res,
					"soft_type", "string")));
			MainActivity.softTypeSent = false;
		}

		super.registerActivity(this);
	}

	/**
	 * Picks the index through findBrokerIndex, stores that entry as MarketConfig.currentBroker
	 * and, when trading is enabled, loads the login class name from a string resource whose name
	 * is built from the broker. For example, broker "ABC" reads "abc_trade_loginclassname".
	 */
	public void selectBroker(CharSequence[] items) {
		int defaultIndex = brokerSelector.findBrokerIndex(items ,this.dbHelper);

		MarketConfig.currentBroker = items[defaultIndex].toString();

		if(MarketConfig.multiBroker)
		{
			// An empty broker entry falls back to "TSCI", so the resource name built below always
			// has a broker prefix.
			if ("".equals(MarketConfig.currentBroker)) {
				MarketConfig.currentBroker = "TSCI";
			}

			if(MarketConfig.tradeEnabled){
				MarketConfig.loginClassName = this.res.getString(MarketConfig.getResId(this.res,
						MarketConfig.currentBroker.toLowerCase() + "_trade_loginclassname", "string"));
			}
		}

	}


	final void showExitDialog()
	{
		// Both buttons take string resource ids; confirming hands off to LogoutConfirmListener and
		// cancelling to NoOpClickListener.
		new AlertDialog.Builder(this)
				.setTitle(
						MarketConfig.getResId(
								this.res, "exit_alert", "string")
				).setPositiveButton(
					MarketConfig.getResId(
							this.res,"dialog_ok","string"),
							new LogoutConfirmListener(this))
							.setNegativeButton(MarketConfig.getResId(this.res,
								"dialog_cancel", "string"),new NoOpClickListener(this))
					.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		// Returning true consumes the back key, so the activity is not finished directly and the
		// dialog decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	protected void onPause()
	{		
		super.onPause();
	}

	/**
	 * Replaces MarketConfig.infoServers with a fresh list, filled from info_servers rows whose
	 * realTime equals the argument, ordered by sid. When the query returns no rows, it falls back
	 * to the server_values_all resource array. The only caller passes 1.
	 */
	private void loadInfoServers(final int realTime)
	{
		if (MarketConfig.infoServers != null)
		{
			MarketConfig.infoServers.clear();
		}

		MarketConfig.infoServers = new ArrayList<LabelItem>();

		int defaultItem = 0;
		if (realTime == 1)
			defaultItem = 1;

		// The argument is concatenated into the SQL text, so only the int values this method
		// receives are ever queried.
		String whereClause = "where realTime=" + realTime;
		Cursor cursor = this.dbHelper.query("select servername,serverip,serverport,realTime from info_servers " + whereClause + " order by sid", null);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			int count = cursor.getCount();
			for (int index = 0; index < count; ++index)
			{
				LabelItem item = new LabelItem();
				item.name = cursor.getString(0);

				int position = -1;
				// Stored names may hold two labels split by "|"; language 1 keeps the part before
				// it, any other value keeps the part after. "A|B" gives "A" or "B".
				if (item.name != null && (position = item.name.indexOf("|")) > -1)
				{
					if (MarketConfig.language == 1){
						item.name = item.name.substring(0, position);
					}else{
						item.name = item.name.substring(position + 1);						
					}
				}

				item.ip = cursor.getString(1);
				item.port = cursor.getInt(2);
				item.realTime = cursor.getInt(3);
				MarketConfig.infoServers.add(item);

				cursor.moveToNext();
			}
		} else
		{
			// Each resource entry has the form ip|port|name|realTime. For example, "h|80|Main|1"
			// gives ip "h", port 80, name "Main" and realTime 1; an entry with fewer than three
			// pipes makes substring throw.
			String[] serverValues = this.res.getStringArray(MarketConfig.getResId(this.res,
					"server_values_all", "array"));

			int serverValuesLength = serverValues.length;
			for (int index = 0; index < serverValuesLength; ++index)
			{
				LabelItem item = new LabelItem();
				String lowerCaseSv = serverValues[index].toString();
				int firstPipeIndex = lowerCaseSv.indexOf("|");
				item.ip = lowerCaseSv.substring(0, firstPipeIndex);

				int secondPipeIndex = lowerCaseSv.indexOf("|", ++firstPipeIndex);
				String strPort = lowerCaseSv.substring(firstPipeIndex, secondPipeIndex);
				// The port is parsed in base 10 with 7709 passed as the fallback, and realTime
				// likewise with 0.
				item.port = NumberUtils.parseIntOr(strPort, 7709, 10);

				int thirdPipeIndex = lowerCaseSv.indexOf("|", ++secondPipeIndex);
				item.name = lowerCaseSv.substring(secondPipeIndex, thirdPipeIndex);
				String strRealTime = lowerCaseSv.substring(++thirdPipeIndex);
				item.realTime = NumberUtils.parseIntOr(strRealTime, 0, 10);

				// Keeps only entries matching the requested mode; with realTime 1 an entry ending
				// in "|0" is skipped.
				if (item.realTime == defaultItem)
				{
					MarketConfig.infoServers.add(item);
				}
			}
		}
		// The cursor is closed on both branches, including when it was empty and the resource
		// fallback ran.
		if (cursor != null)
		{
			cursor.close();
		}
	}
	@Override
	public void onResume() {
		super.onResume();

		// As long as no time offset has been recorded (exactly 0.0), a server time sync is
		// requested again on every resume.
		if (MarketConfig.timeOffset == 0.0D) {
			String url = "http://api.timezonedb.com/?zone=America/New_York&format=xml&key=YOUR_API_KEY";
			MarketConfig.syncServerTime(this, url);
		}

		// For BCI brokers the soft type string is sent on every resume, with no once-only flag.
		if ((null != this.sessionHelper) && ("BCI".equalsIgnoreCase(MarketConfig.currentBroker))) {
			UpdateHandler.obtainInstance(this);
			DataService pageLoader = DataService.getInstance(0);
			pageLoader.sendAuthToken(this.res.getString(MarketConfig.getResId(this.res,
					"soft_type", "string")));
		}
	}
}
