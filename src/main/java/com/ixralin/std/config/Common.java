/*
 * Holds shared constants: server base URLs for test and production hosts, integer operation codes,
 * theme icon resource ids and theme file names, and paired broadcast action strings. Every member
 * is public static final, so nothing here holds state or needs setting up.
 */
package com.ixralin.std.config;

import com.ixralin.std.fyj.smartcontrol.R;

public class Common {

	//测试服务器地址
	public static final String Address240= "http://192.168.30.240:8188";
	
	//测试服务器地址
	public static final String Address98= "http://192.168.30.98:8188";
	
	/**
	 * Same port as the other server constants; only the host part differs.
	 */
	public static final String Address242= "http://192.168.30.242:8188";
	
	//生产服务器地址
	public static final String AddressSunrain1= "http://app.provider-b.example:8188";
	
	//生产服务器地址
	public static final String AddressSunrain2= "http://203.0.113.9:8188";
	
	//生产服务器地址
	public static final String AddressOut= "http://app.provider-a.example:8188";
	
	
	/* 连接 */
	public static final int Connect = 1;
	public static final int DisConnect = 2;

	/* 登录注册 */
	public static final int Login = 3;
	public static final int Logout = 4;
	public static final int Register = 5;
	public static final int ModifyUserPwd = 6;
	public static final int ModifyUserInfo = 7;
	public static final int ModifyDeviceName = 8;
	public static final int ModifyPhoneNumber = 9;
	public static final int QueryWeather = 10;
	public static final int ObtainDeviceList = 11;
	public static final int ObtainSMSAuthCode = 12;
	public static final int ObtainImageAuthCode = 13;
	public static final int ObtainUserInfo = 14;
	public static final int ObtainMineShare = 15;
	public static final int ObtainOthersShare = 16;
	public static final int AddShare = 17;
	public static final int DelShare = 18;
	public static final int ScanStart = 21;
	public static final int ScanStop = 22;

	public static final int OnScanning = 23;
	public static final int BindDevice = 24;
	public static final int UnBindDevice = 25;
	public static final int Send = 26;

	/* 版本更新 */
	public static final int CheckAppVersion = 27;

	/* 登录注册 */
	public static final int CheckUserInfoIntact = 28;
	public static final int ResetPasswordByPhone = 29;
	public static final int ResetPasswordByEmail = 30;
	public static final int ReActiveByEmail = 31;
	public static final int UpdateUserAvatar = 32;

	/* 远程控制 */
	public static final int LinkStart = 19;
	public static final int LinkStop = 20;
	public static final int AKeyRepair = 33;
	public static final int SubmitAdvice = 34;
	public static final int PluginAdvice = 35;
	
	/* 文件下载 */
	public static final int DownLoadAPK = 36;

	/* 推送通知 */
	public static final int Push = 37;
	
	
	/* 主题 */
	public static final int FJYAppIcon = R.drawable.icon_fyj;
	public static final int SunRainAppIcon = R.drawable.icon_sunrain;
	/**
	 * Theme file names come in ZIP and XML pairs sharing a stem, one pair each for DY, FYJ and
	 * SunRain.
	 */
	public static final String DYThemeZIP = "DYTheme.zip";
	public static final String DYThemeXML = "DYTheme.xml";
	public static final String FYJThemeZIP = "FYJTheme.zip";
	public static final String FJYThemeXML = "FYJTheme.xml";
	public static final String SunRainThemeZIP = "SunRainTheme.zip";
	public static final String SunRainThemeXML = "SunRainTheme.xml";
	
	
	/**
	 * Actions come in pairs. Each ActionX has an ActionRecevierX partner whose value is the same
	 * string with receiver inserted after com.broadcast.action.
	 */
	public final static String ActionWeather = "com.broadcast.action.weather";
	public final static String ActionRecevierWeather = "com.broadcast.action.receiver.weather";
	public final static String ActionSend = "com.broadcast.action.send";
	public final static String ActionRecevierSend = "com.broadcast.action.receiver.send";
	
	public final static String ActionCommonSend = "com.broadcast.action.common.send";
	public final static String ActionRecevierCommonSend = "com.broadcast.action.receiver.common.send";
	
	public final static String ActionPluginAdvice = "com.broadcast.action.plugin.advice";
	public final static String ActionRecevierPluginAdvice = "com.broadcast.action.receiver.plugin.advice";
	
	
}
