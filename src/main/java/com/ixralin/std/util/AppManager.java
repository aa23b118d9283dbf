package com.ixralin.std.util;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开中的界面栈
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	/** 界面入栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 界面出栈, 未结束时结束它 */
	public void finishActivity(Activity activity) {
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}
}
