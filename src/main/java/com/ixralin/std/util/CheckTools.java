package com.ixralin.std.util;

/**
 * 输入格式校验
 */
public class CheckTools {

	/**
	 * 手机号: 1[3-9] 开头的 11 位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 邮箱
	 */
	public static boolean isEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/**
	 * 密码: 6 到 16 位字母或数字
	 */
	public static boolean isPassword(String password) {
		return password.matches("[A-Za-z0-9]{6,16}");
	}
}
