package com.ixralin.std.theme.util;

import android.content.Context;

import java.io.File;

/**
 * 皮肤常量
 */
public class Constant {
	/** 皮肤解压目录(以"/"结尾), initSkinDir 之后有效 */
	public static String SKIN_DIR;

	/**
	 * 在应用的存储中建立皮肤目录
	 * @param context 上下文
	 */
	public static void initSkinDir(Context context) {
		File dir = new File(context.getFilesDir(), "skin");
		dir.mkdirs();
		SKIN_DIR = dir.getAbsolutePath() + File.separator;
	}
}
