package com.ixralin.std.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 常用对话框
 */
public class DialogUtils {

	/**
	 * 点击“确定”时的回调
	 */
	public interface DialogCallBack<T> {
		void onPositiveButton(T t);
	}

	/**
	 * 输入框对话框
	 * @param title 标题
	 * @param text 输入框初始内容
	 * @param callBack 确定时回调输入内容
	 */
	public static void inputDialog(String title, String text, Context context, final DialogCallBack<String> callBack) {
		final EditText editText = new EditText(context);
		editText.setSingleLine();
		editText.setText(text);
		editText.setSelection(editText.length());
		new AlertDialog.Builder(context).setTitle(title).setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onPositiveButton(editText.getText().toString().trim());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 确认对话框
	 * @param msg 提示内容
	 * @param callBack 确定时回调(参数为null)
	 */
	public static void confirmDialog(String msg, Context context, final DialogCallBack<?> callBack) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.onPositiveButton(null);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 只有“确定”按钮的提示对话框
	 */
	public static void simpleDialog(String title, String msg, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
