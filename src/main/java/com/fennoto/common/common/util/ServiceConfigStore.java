/*
 * Keeps a single string under one key in a private preferences file: save overwrites that value
 * and getHgt reads it back.
 */
package com.fennoto.common.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存服务配置数据（沪港通额度数据）到SharedPreferences
 */
public class ServiceConfigStore {
	private static final String PREFS_NAME = "service_config";
	private static final String KEY_HGT = "hgt";

	private SharedPreferences prefs;

	public ServiceConfigStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取上次保存的数据，没有时返回""
	 */
	public String getHgt() {
		return prefs.getString(KEY_HGT, "");
	}

	public void save(String value) {
		// commit writes synchronously before returning, so a getHgt on any instance made
		// afterwards sees the new value.
		prefs.edit().putString(KEY_HGT, value).commit();
	}
}
