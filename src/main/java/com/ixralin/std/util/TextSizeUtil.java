package com.ixralin.std.util;

import android.app.Activity;
import android.view.View;

/**
 * 界面控件工具
 */
public class TextSizeUtil {

	/** 按 id 取界面中的控件 */
	public static View findLayoutViewById(int id, Activity activity) {
		return activity.findViewById(id);
	}
}
