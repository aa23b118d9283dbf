package com.ixralin.std.util;

import android.graphics.Color;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 主题颜色转为颜色值
	 * @param color 如 "#3A8FD9"
	 * @return 颜色值, 不是颜色时为黑色
	 */
	public static int transfer(String color) {
		try {
			return Color.parseColor(color.trim());
		} catch (RuntimeException e) {
			return Color.BLACK;
		}
	}

	/**
	 * 家电名称: 主界面修改名称时经过URL编码(与 URLDecoder 相同), 无法解码的部分原样保留
	 */
	public static String decodeDevName(String devName) {
		return Uri.decode(devName.replace('+', ' '));
	}

	/**
	 * 列表中的每个 Map 转为一行 "key=value, ..."
	 */
	public static String mapsToString(List<? extends Map<String, ?>> list) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, ?> map : list) {
			for (Map.Entry<String, ?> e : map.entrySet()) {
				sb.append(e.getKey()).append('=').append(e.getValue()).append(", ");
			}
			sb.append('\n');
		}
		return sb.toString();
	}
}
