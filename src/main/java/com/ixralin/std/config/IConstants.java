package com.ixralin.std.config;

import com.ixralin.std.entity.ErrorCode;
import com.ixralin.std.fyj.smartcontrol.R;

public class IConstants {
    /**
     * These five fields are not final and are meant to be set at run time. errors starts as null,
     * so readers must handle null until it is assigned. PluginPackage is the plug-in that holds
     * CheckCode; the bridge's answers go to it alone.
     */
    public static String AppId = "";
	public static String AppKey = "";
	public static String CheckCode = "";
	public static String PluginPackage = null;
	public static ErrorCode errors = null;
	
	//单手机模式
    public static final int DefaultTheme = 0;
    //一手机多产品模式
	public static final int DynamicTheme = 1;
    
	/**
	 * These values equal Common.FYJThemeZIP and Common.FJYThemeXML. Switching themes means
	 * changing both lines together.
	 */
	public static final String CurrentThemeZIP = "FYJTheme.zip";
	public static final String CurrentThemeXML = "FYJTheme.xml";
	
	public static final String License = "licenseagreementchines.txt";
	
	/*
	 * 公司信息
	 */
	public static final String ErrorXml = "errorCode_cn.xml";
	
	/*
	 * 开发信息
	 */
	public static final int PVersion = 2;//应用程序当前版本
	public static final String LogAddress= "http://app.provider-a.example:8188";
	
	/*
	 * 推送信息
	 */
	public static final int PushPort = 13121;
	public static final String PushAddress = "push.provider-a.example";
	/**
	 * This is the same drawable as Common.FJYAppIcon.
	 */
	public static final int PushAppIcon = R.drawable.icon_fyj;
	public static final String PushAppId = "YOUR_PUSH_APP_ID";
	public static final String PushAppTitle = "智能控制消息";
    public static final String PushCorpId = "YOUR_PUSH_CORP_ID";
	public static final String PushKey = "YOUR_PUSH_KEY";

}
