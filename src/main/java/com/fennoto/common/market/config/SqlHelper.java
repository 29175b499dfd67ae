/*
 * Wraps one SQLite database held in a static field, so every instance shares it. The first
 * constructor call opens it writable through DbOpenHelper, and later instances reuse it. Queries
 * return raw cursors that the caller must close, and statements run with or without bind
 * arguments.
 */
package com.fennoto.common.market.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlHelper {
    private static SQLiteDatabase database = null;

    public SqlHelper(Context context) {
        if (database == null)
            database = new DbOpenHelper(context).getWritableDatabase();
    }

    public Cursor query(String sql, String[] bindArgs) {
        return database.rawQuery(sql, bindArgs);
    }

    public void execWithArgs(String sql, Object[] bindArgs) {
        database.execSQL(sql, bindArgs);
    }

    public boolean tableExists(String tableName) {
        // Counts the sqlite_master rows of type table with the given name. String.valueOf turns a
        // null name into the text "null".
        Cursor cursor = database.rawQuery("select count(*) xcount  from sqlite_master where type ='table' and name = ?", new String[]{String.valueOf(tableName)});
        boolean result = false;
        // A count above zero means the table exists, and an empty cursor leaves the result false.
        if (cursor.moveToNext()) {
            if (cursor.getInt(0) > 0)
                result = true;
        }
        cursor.close();
        return result;
    }

    public void execSql(String sql) {
        database.execSQL(sql);
    }
}
