// Stand-in for the DeLan cloud SDK and its server (and the appliance nearby), which this machine lacks.
package com.ixralin.DeLanSDK;

import android.content.Context;
import android.net.Uri;

import com.ixralin.Device.BaseDeviceObject;
import com.ixralin.Device.SmartAppliance;
import com.ixralin.Device.SmartDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 云端 SDK 的替身：每个实例在内存中保存用户、设备、共享、建议和验证码，应答由输入和这些状态算出，回调在调用线程上。
 */
public class NewDeLanSDK {
	private static class User {
		String password, realName = "", mobile = "", email = "", age = "";
		ArrayList<SmartDevice> devices = new ArrayList<>();
	}

	private final Random random = new Random();
	private final HashMap<String, User> users = new HashMap<>();
	/** 共享（destUser、shareType、sid），按 "用户/家电序列号" 分组 */
	private final HashMap<String, ArrayList<HashMap<String, Object>>> shares = new HashMap<>();
	private final ArrayList<HashMap<String, Object>> advices = new ArrayList<>();
	private final HashMap<String, String> smsCodes = new HashMap<>();
	/** 附近的替身家电及其加入的网络（未加入为 null） */
	private final String nearbySerial = String.format("DL%08X", random.nextInt());
	private String nearbySsid;
	private boolean connected;
	private String userName;
	private int sidCounter;

	public NewDeLanSDK(Context context) {
	}

	public void connect(String url, String appId, String appKey, ResponseMethod<Object> cb) {
		if (fails(cb, empty(appId) || empty(appKey) ? 1005 : 0)) return;
		connected = true;
		cb.success(0, null);
	}

	public void register(String userName, String password, ResponseMethod<Object> cb) {
		if (!ready(cb, false)
				|| fails(cb, empty(userName) || empty(password) ? 1005 : users.containsKey(userName) ? 1003 : 0)) return;
		User user = new User();
		user.password = password;
		users.put(userName, user);
		cb.success(0, null);
	}

	public void login(String userName, String password, ResponseMethod<Object> cb) {
		if (!ready(cb, false) || fails(cb, passwordError(userName, password))) return;
		this.userName = userName;
		cb.success(0, null);
	}

	public void resetPassword(String userName, String newPassword, ResponseMethod<Object> cb) {
		if (!ready(cb, false) || fails(cb, users.containsKey(userName) ? 0 : 1001)) return;
		users.get(userName).password = newPassword;
		cb.success(0, null);
	}

	public void modifyUserPwd(String userName, String oldPwd, String newPwd, ResponseMethod<Object> cb) {
		if (!ready(cb, false) || fails(cb, passwordError(userName, oldPwd))) return;
		users.get(userName).password = newPwd;
		cb.success(0, null);
	}

	public void obtainUserInfo(ResponseMethod<HashMap<String, Object>> cb) {
		if (!ready(cb, true)) return;
		User user = users.get(userName);
		HashMap<String, Object> info = new HashMap<>();
		info.put("userName", userName);
		info.put("realName", user.realName);
		info.put("mobile", user.mobile);
		info.put("email", user.email);
		cb.success(0, info);
	}

	/** bit 1 = 未设手机号，bit 2 = 未设邮箱 */
	public int checkUserInfoIntact() {
		if (userName == null) return 0;
		User user = users.get(userName);
		return (empty(user.mobile) ? 1 : 0) | (empty(user.email) ? 2 : 0);
	}

	/** 为该手机号发出 6 位验证码，用掉之前重复请求得到同一个 */
	public void obtainSMSAuthCode(int type, String phone, String unused, ResponseMethod<Object> cb) {
		if (!ready(cb, false)) return;
		if (!smsCodes.containsKey(phone)) smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		cb.success(0, smsCodes.get(phone));
	}

	public void modiUserInfo(String password, HashMap<String, Object> info, ResponseMethod<Object> cb) {
		if (!ready(cb, true) || fails(cb, passwordError(userName, password))) return;
		User user = users.get(userName);
		if (info.containsKey("mobile")) {
			String mobile = String.valueOf(info.get("mobile"));
			if (fails(cb, String.valueOf(info.get("authCode")).equals(smsCodes.get(mobile)) ? 0 : 1004)) return;
			smsCodes.remove(mobile);
			user.mobile = mobile;
		}
		if (info.containsKey("realName")) user.realName = String.valueOf(info.get("realName"));
		if (info.containsKey("email")) user.email = String.valueOf(info.get("email"));
		if (info.containsKey("age")) user.age = String.valueOf(info.get("age"));
		cb.success(0, null);
	}

	/** 已登录用户绑定的设备（副本） */
	public void obtainDeviceList(ResponseMethod<List<SmartDevice>> cb) {
		if (!ready(cb, true)) return;
		List<SmartDevice> list = new ArrayList<>();
		for (SmartDevice device : users.get(userName).devices) {
			SmartDevice copy = copy(device, new SmartDevice());
			for (SmartAppliance appliance : device.subDeviceList) copy.subDeviceList.add(copy(appliance, new SmartAppliance()));
			list.add(copy);
		}
		cb.success(0, list);
	}

	public void modifyDeviceName(String newName, String devSn, ResponseMethod<Object> cb) {
		if (!ready(cb, true)) return;
		SmartAppliance appliance = appliance(null, devSn);
		if (fails(cb, appliance == null ? 2001 : 0)) return;
		appliance.devName = newName;
		cb.success(0, null);
	}

	/** 解绑家电所在的设备，并删除它的共享 */
	public void unbindDevice(String devSn, ResponseMethod<Object> cb) {
		if (!ready(cb, true)) return;
		SmartAppliance appliance = appliance(null, devSn);
		if (fails(cb, appliance == null ? 2001 : 0)) return;
		users.get(userName).devices.removeIf(d -> d.subDeviceList.contains(appliance));
		shares.remove(userName + "/" + devSn);
		cb.success(0, null);
	}

	/** 附近的替身家电加入该网络 */
	public void link_start(String ssid, String password, String unused, int timeout, ResponseMethod<Object> cb) {
		if (!ready(cb, false)) return;
		// 家电只能加入开放网络或密码为 8 到 63 位的网络
		int len = password == null ? 0 : password.length();
		nearbySsid = len == 0 || len >= 8 && len <= 63 ? ssid : null;
		cb.success(0, null);
	}

	public void link_stop(ResponseMethod<Object> cb) {
		if (ready(cb, false)) cb.success(0, null);
	}

	/** 报告已加入网络的附近家电 */
	public void scan_start(String a, String b, ResponseMethod<Object> cb, ResponseDevice responseDevice) {
		if (!ready(cb, false)) return;
		cb.success(0, null);
		if (nearbySsid != null) {
			SmartDevice device = new SmartDevice();
			device.devSerial = nearbySerial;
			device.devBrand = "4119";
			device.devType = "1";
			device.devOthersParams.put("smart_cfg", "1");
			responseDevice.onScanning(device);
		}
	}

	public void scan_stop(ResponseMethod<Object> cb) {
		if (ready(cb, false)) cb.success(0, null);
	}

	public void bindDevice(String devName, String devSn, String devPwd, ResponseMethod<Object> cb) {
		if (!ready(cb, true) || fails(cb, nearbySsid == null || !nearbySerial.equals(devSn) ? 2001 : 0)) return;
		for (User user : users.values())
			for (SmartDevice device : user.devices)
				if (fails(cb, devSn.equals(device.devSerial) ? 2002 : 0)) return;
		SmartDevice device = new SmartDevice();
		SmartAppliance appliance = new SmartAppliance();
		device.devSerial = appliance.devSerial = appliance.devParent = devSn;
		device.devBrand = appliance.devBrand = "4119";
		device.devType = appliance.devType = "1";
		device.devName = appliance.devName = devName;
		device.subDeviceList.add(appliance);
		users.get(userName).devices.add(device);
		cb.success(0, null);
	}

	/** 透传给已绑定的家电：应答 retCmd = type，retData = 数据的十六进制 */
	public void send(int type, byte[] data, String params, ResponseMethod<ResponseObject> cb) {
		if (!ready(cb, true)) return;
		Uri p = Uri.parse("?" + params);
		String devSN = p.getQueryParameter("devSN");
		if (fails(cb, devSN == null || appliance(devSN, p.getQueryParameter("subSN")) == null ? 2001 : 0)) return;
		StringBuilder hex = new StringBuilder();
		if (data != null) for (byte x : data) hex.append(String.format("%02X", x));
		cb.success(0, answer(type, hex.toString()));
	}

	/** 天气：由地名算出天气和温度 */
	public void queryWeather(String province, String city, String district, ResponseMethod<HashMap<String, Object>> cb) {
		if (!ready(cb, false) || fails(cb, empty(city) ? 1005 : 0)) return;
		int seed = Math.abs((province + "/" + city + "/" + district).hashCode() % 1000);
		HashMap<String, Object> weather = new HashMap<>();
		weather.put("province", province);
		weather.put("city", city);
		weather.put("district", district);
		weather.put("weather", new String[] { "晴", "多云", "阴", "小雨" }[seed % 4]);
		weather.put("temperature", String.valueOf(seed % 40 - 5));
		cb.success(0, weather);
	}

	/** 通用接口（需登录）：retData 回显 funcName 和 data */
	public void commonSend(String uri, String funcName, String uriParams, HashMap<String, Object> data,
			ResponseMethod<ResponseObject> cb) {
		if (!ready(cb, true)) return;
		HashMap<String, Object> echo = new HashMap<>();
		echo.put("funcName", funcName);
		echo.put("data", new JSONObject(data == null ? Collections.emptyMap() : data));
		cb.success(0, answer(0, new JSONObject(echo).toString()));
	}

	/** 通用接口（免登录）：只有 "/app/version" 的 "getAppVer"，应答插件的下载地址 */
	public void commonSendUnLogin(String uri, String funcName, String uriParams, HashMap<String, Object> data,
			ResponseMethod<ResponseObject> cb) {
		if (!ready(cb, false) || fails(cb, "/app/version".equals(uri) && "getAppVer".equals(funcName) ? 0 : 4001)
				|| fails(cb, data == null || data.get("sBrandID") == null || data.get("sDevType") == null ? 1005 : 0)) return;
		String url = System.getProperty("sdk.download.base", "http://127.0.0.1:8188")
				+ "/plugin_" + data.get("sBrandID") + "_" + data.get("sDevType") + ".apk";
		JSONObject version = new JSONObject(Collections.singletonMap("downURL", url));
		cb.success(0, answer(0, new JSONArray().put(version).toString()));
	}

	/** JSON 对象数组转成 map 列表 */
	public void parseCommonResult(String retData, List<HashMap<String, Object>> out) {
		try {
			JSONArray array = new JSONArray(retData);
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<>();
				for (Iterator<String> it = item.keys(); it.hasNext();) {
					String key = it.next();
					map.put(key, item.get(key));
				}
				out.add(map);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("not a JSON array of objects: " + retData, e);
		}
	}

	/** 保存建议，应答 retData = 建议编号 */
	public void submitAdvise(HashMap<String, Object> advice, ResponseMethod<ResponseObject> cb) {
		if (!ready(cb, true) || fails(cb, advice.get("content") == null || empty(advice.get("content").toString()) ? 1005 : 0)) return;
		HashMap<String, Object> stored = new HashMap<>(advice);
		stored.put("owner", userName);
		advices.add(stored);
		cb.success(0, answer(0, String.valueOf(advices.size())));
	}

	public void obtainMineShare(String devParent, String devSerial, ResponseMethod<List<HashMap<String, Object>>> cb) {
		if (!ready(cb, true)) return;
		cb.success(0, new ArrayList<>(shares.getOrDefault(userName + "/" + devSerial, new ArrayList<>())));
	}

	/** 把已绑定的家电共享给另一个用户，应答新的 sid */
	public void addShare(String destUser, String devParent, String devSerial, int shareType, String a, String b,
			ResponseMethod<Object> cb) {
		if (!ready(cb, true) || fails(cb, users.containsKey(destUser) ? 0 : 1001)
				|| fails(cb, appliance(devParent, devSerial) == null ? 2001 : 0)) return;
		ArrayList<HashMap<String, Object>> list = shares.computeIfAbsent(userName + "/" + devSerial, k -> new ArrayList<>());
		for (HashMap<String, Object> share : list)
			if (fails(cb, destUser.equals(share.get("destUser")) ? 2004 : 0)) return;
		HashMap<String, Object> share = new HashMap<>();
		share.put("destUser", destUser);
		share.put("shareType", shareType);
		share.put("sid", String.valueOf(++sidCounter));
		list.add(share);
		cb.success(0, share.get("sid"));
	}

	public void delShare(String sid, ResponseMethod<Object> cb) {
		if (!ready(cb, true)) return;
		for (String key : shares.keySet())
			if (key.startsWith(userName + "/") && shares.get(key).removeIf(s -> s.get("sid").equals(sid))) {
				cb.success(0, null);
				return;
			}
		cb.failure(2003);
	}

	/** 未连接答 -1，账号接口未登录答 -100 */
	private boolean ready(ResponseMethod<?> cb, boolean account) {
		return !fails(cb, !connected ? -1 : account && userName == null ? -100 : 0);
	}

	private static boolean fails(ResponseMethod<?> cb, int code) {
		if (code != 0) cb.failure(code);
		return code != 0;
	}

	private int passwordError(String name, String password) {
		User user = name == null ? null : users.get(name);
		return user == null ? 1001 : user.password.equals(password) ? 0 : 1002;
	}

	/** 已登录用户的家电（parent 为 null 时不比较父设备） */
	private SmartAppliance appliance(String parent, String serial) {
		for (SmartDevice device : users.get(userName).devices)
			for (SmartAppliance appliance : device.subDeviceList)
				if (appliance.devSerial.equals(serial) && (parent == null || parent.equals(appliance.devParent)))
					return appliance;
		return null;
	}

	private static <T extends BaseDeviceObject> T copy(T from, T to) {
		to.stringToObject(from.objectToString());
		return to;
	}

	private static ResponseObject answer(int cmd, String data) {
		ResponseObject ro = new ResponseObject();
		ro.retCmd = cmd;
		ro.retData = data;
		return ro;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}
}
