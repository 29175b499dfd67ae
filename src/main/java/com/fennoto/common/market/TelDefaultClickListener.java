/*
 * Area choice listener that records the picked area in initInfo, writes that area's default trade
 * telephones into tradetelinfo, then goes on to login or the style dialog. Item 0 uses
 * trade_tel_default_ml, item 1 uses trade_tel_default_hk; any other index writes no rows.
 */
package com.fennoto.common.market;

import android.content.DialogInterface;

import com.fennoto.common.market.config.MarketConfig;

/**
 * 按所选地区写入默认交易电话
 *
 */
class TelDefaultClickListener implements DialogInterface.OnClickListener {
	final StartActivity activity;
	/**
	 * Chosen by the caller: true re-enters login after saving, false continues to the style
	 * dialog.
	 */
	private final boolean reloadAfter;

	TelDefaultClickListener(StartActivity activity, boolean reloadAfter) {
		this.activity = activity;
		this.reloadAfter = reloadAfter;
	}

	public void onClick(DialogInterface dialog, int which) {
		String[] tradeTels = null;
		// True only for item 0; any other index sets it false.
		MarketConfig.useDefaultHelp = which == 0;
		switch (which) {
			case 0: {
				activity.dbHelper.execSql("insert into  initInfo(startcount,classname) values ('0'," + "'LocalityArea');");
				tradeTels = activity.res.getStringArray(MarketConfig.getResId(activity.appres, "trade_tel_default_ml", "array"));
			}
			break;
			case 1: {
				activity.dbHelper.execSql("insert into  initInfo(startcount,classname) values ('1'," + "'LocalityArea');");
				tradeTels = activity.res.getStringArray(MarketConfig.getResId(activity.appres, "trade_tel_default_hk", "array"));
			}
			break;
		}
		
		if (tradeTels != null) {
			for (String tel : tradeTels) {
				// Each entry splits at its first colon into name and number: "A:123" inserts name
				// A and tel 123; an entry with no colon makes substring throw.
				tel = "insert into  tradetelinfo(name,tel) values('" + tel.substring(0, tel.indexOf(":")) + "','" + tel.substring(tel.indexOf(":") + 1, tel.length()) + "');";
				activity.dbHelper.execSql(tel);
			}
		}
		dialog.dismiss();
		if (reloadAfter) {
			activity.enterLogin();
		} else {
			activity.showStyleDialog();
		}
	} 
}
