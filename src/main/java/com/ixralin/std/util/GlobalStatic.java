package com.ixralin.std.util;

import android.content.Context;

/**
 * 当前登录用户(登录时保存)
 */
public class GlobalStatic {
	private static final String PREFS = "GlobalStatic";
	private static final String LOGIN_USER = "loginUser";

	/**
	 * @return 登录用户名, 无人登录时为 null
	 */
	public static String getLoginUser(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(LOGIN_USER, null);
	}

	public static void setLoginUser(Context context, String userName) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(LOGIN_USER, userName).commit();
	}
}
