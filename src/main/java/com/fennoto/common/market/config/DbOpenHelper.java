/*
 * Opens a database whose file name carries the configured prefix; onCreate leaves a new file
 * empty, and any version change, up or down, removes every user table from it.
 */
package com.fennoto.common.market.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库。表结构由 StartActivity.createTables 以 "create table if not exists" 建立；
 * 库名带券商前缀（MarketConfig.setDbPrefix），版本为 MarketConfig.databaseVersion。
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "market.db";

	public DbOpenHelper(Context context) {
		// The prefix and version are read when the helper is built, so they must be set first;
		// each prefix gets its own database file.
		super(context, MarketConfig.dbPrefix + DB_NAME, null, MarketConfig.databaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 新库为空，表在打开后由 createTables 建立
	}

	/**
	 * 版本变化时删除旧表，随后由 createTables 按新结构重建。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		List<String> tables = new ArrayList<String>();
		// Reads the table names from the schema, leaving out the SQLite internal tables.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type = ? and name not like ?",
				new String[] { "table", "sqlite_%" });
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			// android_metadata holds the locale that the Android helper manages, so it is kept.
			if (!"android_metadata".equals(name))
				tables.add(name);
		}
		// All names are collected and the cursor closed before any drop, so the schema is never
		// changed while it is being read.
		cursor.close();
		for (String name : tables)
			db.execSQL("drop table if exists \"" + name + "\"");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A downgrade gets the same drop-all, where the default SQLiteOpenHelper downgrade would
		// throw instead.
		onUpgrade(db, oldVersion, newVersion);
	}
}
