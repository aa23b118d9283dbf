// Stand-in for the DeLan appliance classes, which this machine lacks: the fields every device has.
package com.ixralin.Device;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 设备的公共字段，可与 JSON 字符串互转（传给插件）。
 */
public class BaseDeviceObject implements Serializable {
	public String devSerial, devParent, devName, devBrand, devType;
	public HashMap<String, Object> devOthersParams = new HashMap<>();

	/** 字段转成 JSON 字符串 */
	public String objectToString() {
		JSONObject json = new JSONObject();
		try {
			json.put("devSerial", devSerial).put("devParent", devParent).put("devName", devName)
					.put("devBrand", devBrand).put("devType", devType)
					.put("devOthersParams", new JSONObject(devOthersParams));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/** 从 objectToString 的结果读回字段 */
	public void stringToObject(String s) {
		try {
			JSONObject json = new JSONObject(s);
			devSerial = json.optString("devSerial", null);
			devParent = json.optString("devParent", null);
			devName = json.optString("devName", null);
			devBrand = json.optString("devBrand", null);
			devType = json.optString("devType", null);
			devOthersParams.clear();
			JSONObject others = json.optJSONObject("devOthersParams");
			if (others != null) {
				for (Iterator<String> it = others.keys(); it.hasNext();) {
					String key = it.next();
					devOthersParams.put(key, others.get(key));
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("not a device: " + s, e);
		}
	}
}
