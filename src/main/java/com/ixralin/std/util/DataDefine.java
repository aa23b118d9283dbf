package com.ixralin.std.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ixralin.Device.SmartAppliance;
import com.ixralin.std.config.IConstants;

import java.util.UUID;

/**
 * 提示信息与插件跳转
 */
public class DataDefine {

	/** 弹出提示 */
	public static void showErrorPrompt(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 弹出错误码对应的提示(errorCode_cn.xml), 没有时显示错误码 */
	public static void showErrorPrompt(Context context, int errCode) {
		String msg = IConstants.errors == null ? null : IConstants.errors.getMessage(errCode);
		showErrorPrompt(context, msg != null ? msg : String.valueOf(errCode));
	}

	/** 插件传来的校验码是否为最近一次启动插件时发出的 */
	public static boolean contrastCheckCode(String checkCode) {
		return checkCode != null && checkCode.length() > 0 && checkCode.equals(IConstants.CheckCode);
	}

	/**
	 * 打开家电的插件
	 * @return 插件未安装时为 false
	 */
	public static boolean goPluginActivity(Activity activity, SmartAppliance appliance, String hostPackage) {
		Intent intent = pluginIntent(activity, appliance.devBrand, appliance.devType, hostPackage);
		if (intent == null) return false;
		intent.putExtra("object", appliance.objectToString());
		activity.startActivity(intent);
		return true;
	}

	/**
	 * 以体验模式打开插件
	 * @return 插件未安装时为 false
	 */
	public static boolean goExperienceActivity(Activity activity, String brand, String type, String hostPackage) {
		Intent intent = pluginIntent(activity, brand, type, hostPackage);
		if (intent == null) return false;
		intent.putExtra("experience", true);
		intent.putExtra("brand", brand);
		intent.putExtra("type", type);
		activity.startActivity(intent);
		return true;
	}

	/** 插件包名: 主程序包名.plugin品牌_类型; 已安装时发出新的校验码 */
	private static Intent pluginIntent(Activity activity, String brand, String type, String hostPackage) {
		String pkg = hostPackage + ".plugin" + brand + "_" + type;
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) return null;
		IConstants.CheckCode = UUID.randomUUID().toString();
		IConstants.PluginPackage = pkg;
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("userName", GlobalStatic.getLoginUser(activity));
		return intent;
	}
}
