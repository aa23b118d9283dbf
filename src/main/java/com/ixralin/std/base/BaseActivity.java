/*
 * Base screen for the app. onCreate runs a fixed setup order: it registers the activity with
 * AppManager, takes the cache, package info, theme and SDK from LibApplication, and inflates the
 * subclass layout. Then loadScope decides whether the screen builds its views or ends with a
 * login-expired message. Subclasses supply the layout id, loadScope, initView and addEvent, and
 * may override setViewBefore. All goActicity overloads funnel into one method that stores an
 * optional string and serializable under fixed extra keys, which getInActivityStrValue and
 * getInActivitySerValue read back on the opened screen.
 */
package com.ixralin.std.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixralin.DeLanSDK.NewDeLanSDK;
import com.ixralin.std.entity.Theme;
import com.ixralin.std.fyj.smartcontrol.R;
import com.ixralin.std.util.ACache;
import com.ixralin.std.util.AppManager;
import com.ixralin.std.util.DataDefine;

import java.io.Serializable;

import net.tsz.afinal.FinalActivity;

public abstract class BaseActivity extends FinalActivity implements View.OnClickListener{
	
	protected Theme theme;
	protected String TAG;
	protected PackageInfo packageInfo;
	protected NewDeLanSDK sdk;
	protected ACache aCache;
	protected Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TAG = getClass().getName();
		// Android only accepts requestWindowFeature before any content is set, so this must stay
		// ahead of setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		aCache = ACache.get(getApplicationContext());
		packageInfo = getLibApplication().getPackageInfo();
		theme = getLibApplication().getAppTheme();
		// setViewBefore runs before setContentView, so an override can still change window
		// settings that must precede the layout.
		setViewBefore();
		setContentView(getContentViewId());
		context= this;
		// The SDK is assigned before loadScope, so loadScope, initView and addEvent can all use
		// it.
		sdk = ((LibApplication) getApplication()).getSdk();
		// When loadScope returns false, initView and addEvent are skipped entirely and goLogin
		// shows the expiry message and finishes the screen.
		if(loadScope(savedInstanceState)){
			initView();
			addEvent();
		}else{
			goLogin();
		}

	}
	protected void goLogin(){
		showMsg(getString(R.string.loginExpired));
		finish();
	}
	protected abstract void initView();
	public void setViewBefore(){
		
	}
	public abstract int getContentViewId();
	public abstract void addEvent();
	public abstract boolean loadScope(Bundle saveInstanceState);
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so AppManager drops this screen once it is destroyed.
		AppManager.getAppManager().finishActivity(this);
	};

	/**
	 * 获取application
	 * @return LibApplication 
	 */
	public LibApplication getLibApplication(){
		return (LibApplication)getApplication();
	};
	/**
	 * 弹出提示框
	 * @param msg 输入内容
	 */
	public void showMsg(String msg){
		DataDefine.showErrorPrompt(this, msg);
	}
	/**
	 * 根据错误码显示提示框
	 * @param errCode 错误码
	 */
	protected void showMsgByErrCode(int errCode){
		DataDefine.showErrorPrompt(this, errCode);
	}
	/**
	 * 切换activity
	 * @param cls (将要跳转的activity)
	 */
	public void goActicity(Class<?> cls){
		goActicity(cls, null, null, 0);
	};
	/**
	 * 切换activity
	 * @param cls （将要跳转的activity）
	 * @param putSerValue （序列化对象）
	 */
	public void goActicity(Class<?> cls,Serializable putSerValue){	
		goActicity(cls, null, putSerValue, 0);
	}
	/**
	 * 跳转并接收返回值
	 * @param cls
	 * @param putSerValue
	 * @param requestCode 请求码
	 */
	public void goActicity(Class<?> cls,Serializable putSerValue,int requestCode){	
		goActicity(cls, null, putSerValue, requestCode);
	}
	/**
	 * 切换activity
	 * @param cls （将要跳转的activity）
	 * @param putStrValue （字符串）
	 */
	public void goActicity(Class<?> cls,String putStrValue){
		goActicity(cls, putStrValue, null, 0);
	}
	/**
	 * 跳转并接收返回值
	 * @param cls
	 * @param putStrValue
	 * @param requestCode
	 */
	public void goActicity(Class<?> cls,String putStrValue,int requestCode){
		goActicity(cls, putStrValue, null, requestCode);
	}
	/**
	 * 
	 * @param cls (跳转的activity类)
	 * @param putStrValue 字符串
	 * @param putSerValue 可序列化传输的类
	 */
	public void goActicity(Class<?> cls,String putStrValue,Serializable putSerValue){
		goActicity(cls, putStrValue, putSerValue, 0);
	}
	/**
	 * 
	 * @param cls (跳转的activity类)
	 * @param putStrValue 字符串
	 * @param putSerValue 可序列化传输的类
	 * @param requestCode 请求码
	 */
	public void goActicity(Class<?> cls,String putStrValue,Serializable putSerValue,int requestCode){
		// A requestCode of 0 means a plain start; any other value, including a negative one, uses
		// startActivityForResult. For example, goActicity(X.class, "id") puts putStrValue="id" and
		// calls startActivity.
		Intent intent = new Intent(this, cls);
		if(putStrValue != null){
			intent.putExtra("putStrValue", putStrValue);
		}
		if(putSerValue != null){
			intent.putExtra("putSerValue", putSerValue);
		}
		if(requestCode==0){
			startActivity(intent);	
		}else{
			startActivityForResult(intent,requestCode);
		}
	}
	/**
	 * 获取intent的序列化对象
	 * @return 序列化对象
	 */
	public Serializable getInActivitySerValue() {
		// Returns null when the opening intent carried no serializable extra.
		return getIntent().getSerializableExtra("putSerValue");
	}
	/**
	 * 获取intet的字符串
	 * @return 字符串
	 */
	public String getInActivityStrValue(){
		return getIntent().getStringExtra("putStrValue");
	}
}
