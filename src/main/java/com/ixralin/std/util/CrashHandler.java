package com.ixralin.std.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 未捕获异常处理: 把异常写入应用存储中的文件(files/crash/), 再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 设为默认处理器(再次调用时不会把自己当作原来的处理器)
	 * @param context 上下文
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(context.getFilesDir(), "crash");
			dir.mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")));
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("CrashHandler", "cannot save crash log", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
