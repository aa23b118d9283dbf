package com.js.databaseoperate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 本地数据库 (用户信息)
 */
public class DatabaseHelper {
	static final String DB_NAME = "smartcontrol.db";

	static SQLiteDatabase open(Context context) {
		return context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
	}

	/**
	 * 表是否存在
	 * @param tabName 表名
	 */
	public boolean tabIsExist(Context context, String tabName) {
		SQLiteDatabase db = open(context);
		try {
			Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tabName });
			boolean exist = cursor.moveToFirst();
			cursor.close();
			return exist;
		} finally {
			db.close();
		}
	}
}
