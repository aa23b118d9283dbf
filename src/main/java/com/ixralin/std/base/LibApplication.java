/*
 * Process-wide setup. It installs the crash handler, creates the SDK, unpacks the bundled theme
 * zip into the skin directory, parses the theme XML and the error-code table, and reads package
 * info. It then may start the push service and connects the SDK using the app id and key taken
 * from the theme. Activities reach the SDK, theme and package info through the getters. passonMap
 * is a public map any component can share.
 */
package com.ixralin.std.base;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.ixralin.DeLanSDK.NewDeLanSDK;
import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.entity.Theme;
import com.ixralin.std.push.ServerPushService;
import com.ixralin.std.theme.util.Constant;
import com.ixralin.std.theme.util.ZipUtil;
import com.ixralin.std.util.CrashHandler;
import com.ixralin.std.xml.parser.SaxErrorCodeParser;
import com.ixralin.std.xml.parser.SaxThemeParser;

import java.util.HashMap;

public class LibApplication extends Application {
	NewDeLanSDK sdk;
	Theme theme;
	SaxThemeParser themeParser;
	SaxErrorCodeParser errorCodeParser;
	PackageInfo packageInfo;
	public HashMap<String, Object> passonMap = new HashMap<String, Object>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		initExceptionHandler();
		initAPI();
		Constant.initSkinDir(this);
		// The five steps share one try block, so an exception in any of them skips the rest and is
		// only printed.
		try {
			ZipUtil.unZip(getAssets().open(IConstants.CurrentThemeZIP), Constant.SKIN_DIR+IConstants.CurrentThemeZIP, Constant.SKIN_DIR);
			themeParser = new SaxThemeParser();
			theme = themeParser.parse(getAssets().open(IConstants.CurrentThemeXML));
			errorCodeParser = new SaxErrorCodeParser();
			IConstants.errors = errorCodeParser.parse(getAssets().open(IConstants.ErrorXml));
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The push service is started only for this brand value, and openPush also requires
		// ServerPushService.isEanbled.
		if("4119".equals(theme.getBrand())) openPush();
		// AppId and AppKey must be set here before connect reads them; the connect outcome is only
		// logged.
		IConstants.AppId  = theme.getAppid();
		IConstants.AppKey = theme.getAppkey();
		/*连接服务器*/
		sdk.connect("http://api.example:8188", IConstants.AppId, IConstants.AppKey, new ResponseMethod<Object>() {
			@Override
			public void success(int errCode, Object object) {
				Log.i("xd", "connect success [" + errCode + "]");
			}

			@Override
			public void failure(int errCode) {
				Log.i("xd", "connect failure [" + errCode + "]");
			}
		});
	}
	void initExceptionHandler(){
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
	public void initAPI(){
		sdk = new NewDeLanSDK(getApplicationContext());
	}
	public void closePush(){
		  stopService(new Intent(this, ServerPushService.class));
	}
	public void openPush(){
		if (ServerPushService.isEanbled(this)) {
			 startService(new Intent(this, ServerPushService.class));
		}
	}
	public NewDeLanSDK getSdk() {
		return sdk;
	}
	public PackageInfo getPackageInfo() {
		return packageInfo;
	}
	public Theme getAppTheme(){
		return theme;
	}
	/**
	 *  电热水器添加功能首次启动判断
	 * @return Boolean
	 */
	private final String SmartControlVersionCode = "SmartControlVersionCode";
	/**
	 * Compares the stored version code with the installed one. On the first run (stored 0) or
	 * after an upgrade it saves the new code and returns true. For example, stored 5 and installed
	 * 6 writes 6 and returns true, and every later call returns false until the next upgrade.
	 */
	public boolean judgeIsWaterHeaterFirstStart(){
		boolean FirstStart =false;
		// The preferences file is named after the package; mode 0 is private.
		SharedPreferences sp = getSharedPreferences(getPackageName(), 0);
		int odversionCode = sp.getInt(SmartControlVersionCode, 0);
		int  versionCode = packageInfo.versionCode;
		if (odversionCode == 0 || odversionCode != versionCode) {
			sp.edit().putInt(SmartControlVersionCode, versionCode).commit();
			FirstStart = true;
		}
		return FirstStart;
	}

	
}
