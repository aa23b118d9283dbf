package com.ixralin.std.util;

import android.content.Context;

/**
 * 尺寸转换
 */
public class DisplayUtil {

	/** dip 转为像素 */
	public static int Dip2Px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
