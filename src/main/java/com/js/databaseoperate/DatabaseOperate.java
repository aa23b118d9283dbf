package com.js.databaseoperate;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

/**
 * 用户信息表 USER_INFO 的读写
 */
public class DatabaseOperate {

	/**
	 * 建用户信息表
	 */
	public static void CreateUserInfo(Context context) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		db.execSQL("CREATE TABLE IF NOT EXISTS USER_INFO (ID INTEGER PRIMARY KEY AUTOINCREMENT, NICK_NAME TEXT,"
				+ " USER_NAME TEXT UNIQUE, PASSWORD TEXT, MOBILE TEXT, FLAG INTEGER, AUTO_LOGIN TEXT, EMAIL TEXT, STATE INTEGER)");
		db.close();
	}

	/**
	 * 用户名 → 密码
	 */
	public static HashMap<String, String> getUserMapItems(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase db = DatabaseHelper.open(context);
		Cursor cursor = db.rawQuery("SELECT USER_NAME, PASSWORD FROM USER_INFO", null);
		while (cursor.moveToNext()) {
			map.put(cursor.getString(0), cursor.getString(1));
		}
		cursor.close();
		db.close();
		return map;
	}

	/**
	 * 记住密码标志 (1 记住), 无此用户时为 0
	 */
	public static int getFlag(Context context, String userName) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		Cursor cursor = db.rawQuery("SELECT FLAG FROM USER_INFO WHERE USER_NAME = ?", new String[] { userName });
		int flag = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		db.close();
		return flag;
	}

	public static boolean hasUser(Context context, String userName) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		Cursor cursor = db.rawQuery("SELECT 1 FROM USER_INFO WHERE USER_NAME = ?", new String[] { userName });
		boolean has = cursor.moveToFirst();
		cursor.close();
		db.close();
		return has;
	}

	/**
	 * 新增用户
	 * @param flag 记住密码 (1 记住, 0 不记住)
	 * @param autoLogin 自动登录 ("true"/"false")
	 * @param state 状态
	 */
	public static void insertUserInfo(Context context, String nickName, String userName, String password,
			String mobile, int flag, String autoLogin, String email, int state) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		db.execSQL("INSERT INTO USER_INFO (NICK_NAME, USER_NAME, PASSWORD, MOBILE, FLAG, AUTO_LOGIN, EMAIL, STATE)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { nickName, userName, password, mobile, flag, autoLogin, email, state });
		db.close();
	}

	/**
	 * 更新用户密码和记住密码标志
	 */
	public static void updateUserInfo(Context context, String userName, String password, int flag) {
		SQLiteDatabase db = DatabaseHelper.open(context);
		db.execSQL("UPDATE USER_INFO SET PASSWORD = ?, FLAG = ? WHERE USER_NAME = ?",
				new Object[] { password, flag, userName });
		db.close();
	}
}
