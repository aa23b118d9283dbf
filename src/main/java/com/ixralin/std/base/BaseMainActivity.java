/*
 * Bridges broadcasts from a plugin package to the SDK. The receiver handles four actions, and only
 * after DataDefine.contrastCheckCode accepts the intent's checkCode. Each action shows the
 * progress state, calls one SDK method, and forwards the result through sendMessage under its own
 * funId (Send, QueryWeather, AKeyRepair, PluginAdvice), so the subclass's callback receives it via
 * LibNewActivity's handler. weatherResult and sendIntent broadcast answers back to
 * IConstants.PluginPackage with the check code, adding payload extras only when errCode is 0.
 * Nothing is received until a subclass calls registerBoradcastReceiver.
 */
package com.ixralin.std.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixralin.DeLanSDK.ResponseMethod;
import com.ixralin.DeLanSDK.ResponseObject;
import com.ixralin.Device.BaseDeviceObject;
import com.ixralin.std.config.Common;
import com.ixralin.std.config.IConstants;
import com.ixralin.std.util.DataDefine;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseMainActivity extends LibNewActivity{
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action;
			// Intents without a checkCode are dropped with no message; only a present but rejected
			// code shows the failure prompt.
			String checkCode = intent.getStringExtra("checkCode");
			if(checkCode!=null){
				if(DataDefine.contrastCheckCode(checkCode)){
					action = intent.getAction();
					//发送透传信息到设备
					if(action.equals(Common.ActionSend)){
						String stringObject = intent.getStringExtra("object");
						byte[] data = intent.getByteArrayExtra("data");
						
						// The target device is rebuilt from the string form carried in the
						// "object" extra.
						BaseDeviceObject object = new BaseDeviceObject();
						object.stringToObject(stringObject);
						sendDataToDevice(object,data);
					}
					//查询天气
					else if(action.equals(Common.ActionWeather)){
						String province = intent.getStringExtra("province"); 
						String city = intent.getStringExtra("city"); 
						String district = intent.getStringExtra("district"); 
						queryWeather(province,city,district);
					}
					//通用指令接口
					else if(action.equals(Common.ActionCommonSend)){
						String uri = intent.getStringExtra("uri");
						String funcName = intent.getStringExtra("funcName");
						String uriParams= intent.getStringExtra("uriParams");
						
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> aDict = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("aKeyRepair");
						commonSend(uri,funcName,uriParams,aDict.get(0));
					}
					//意见反馈
					else if(action.equals(Common.ActionPluginAdvice)){
						@SuppressWarnings("unchecked")
						ArrayList<HashMap<String, Object>> aDict = (ArrayList<HashMap<String, Object>>) intent.getSerializableExtra("advice");
						pluginAdvice(aDict.get(0));
					}	
				}else{
					showMsg("验证失败");
				}
			}
			
		}
		
	};
	protected void registerBoradcastReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Common.ActionSend);
		intentFilter.addAction(Common.ActionWeather);
		intentFilter.addAction(Common.ActionCommonSend);
		intentFilter.addAction(Common.ActionPluginAdvice);
		registerReceiver(mBroadcastReceiver, intentFilter);	
	}
	
	private void sendDataToDevice(BaseDeviceObject object,byte[] data){
		showProgressDialog(null);
		// For example, devParent "A1" and devSerial "B2" give "devSN=A1&subSN=B2".
		String params = String.format("devSN=%s&subSN=%s", object.devParent,object.devSerial);
		sdk.send(0, data, params, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int errCode, ResponseObject object) {
				// sendMessage posts to the handler created with this activity, so the subclass's
				// callback runs on that thread rather than inside the SDK callback.
				sendMessage(Common.Send, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.Send, errCode, null);
				
			}
		});
	}
	private void queryWeather(String province,String city,String district){
		showProgressDialog(null);
		sdk.queryWeather(province, city, district, new ResponseMethod<HashMap<String, Object>>() {

			@Override
			public void success(int errCode, HashMap<String, Object> weather) {
				// The single weather map is wrapped in a list to match the list shape that
				// weatherResult broadcasts.
				ArrayList<HashMap<String, Object>> weatherList = new ArrayList<HashMap<String,Object>>();
				weatherList.add(weather);
				sendMessage(Common.QueryWeather, errCode, weatherList);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.QueryWeather, errCode, null);
				
			}
		});
	}
	
	private void commonSend(String uri,String funcName,String uriParams,HashMap<String, Object> dataDict){
		showProgressDialog(null);
		sdk.commonSend(uri, funcName, uriParams, dataDict,new ResponseMethod<ResponseObject>() {
			@Override
			public void success(int errCode, ResponseObject object) {
				sendMessage(Common.AKeyRepair, errCode, object);
			}
			@Override
			public void failure(int errCode) {
				sendMessage(Common.AKeyRepair, errCode, null);

			}
		});
	}
	
	private void pluginAdvice(HashMap<String, Object> dataDict){
		// The logged-in user's name is written into the caller's map before submission and
		// replaces any "userName" already there.
		dataDict.put("userName", getUserName());
		showProgressDialog(null);
		sdk.submitAdvise(dataDict, new ResponseMethod<ResponseObject>() {

			@Override
			public void success(int errCode, ResponseObject object) {
				sendMessage(Common.PluginAdvice, errCode, object);
			}

			@Override
			public void failure(int errCode) {
				sendMessage(Common.PluginAdvice, errCode, null);

			}
		});
	}
	protected void weatherResult(int errCode,ArrayList<HashMap<String, Object>> retData){
		Intent intent = new Intent(Common.ActionRecevierWeather); 
		intent.setPackage(IConstants.PluginPackage);
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("errCode", errCode);
		// On failure the broadcast carries only checkCode and errCode.
		if(errCode == 0){
			intent.putExtra("weather", retData);
		}
		sendBroadcast(intent);
	}
	protected void sendIntent(String action,int errCode,ResponseObject responseObject){
		Intent intent = new Intent(action); 
		intent.setPackage(IConstants.PluginPackage);
		intent.putExtra("checkCode", IConstants.CheckCode);
		intent.putExtra("errCode", errCode);
		if(errCode == 0){
			// responseObject is only read when errCode is 0; the failure callbacks above pass
			// null.
			intent.putExtra("retCmd", responseObject.retCmd);
			intent.putExtra("retCode", responseObject.retCode);
			intent.putExtra("retData", responseObject.retData);
		}
		sendBroadcast(intent);	
	}
}
