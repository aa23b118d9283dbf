/*
 * Maps error codes to messages: putMessage overwrites an existing code, and getMessage returns
 * null for a code never added.
 */
package com.ixralin.std.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 错误码与提示信息(assets/errorCode_cn.xml)
 */
public class ErrorCode implements Serializable {
	private HashMap<Integer, String> messages = new HashMap<Integer, String>();

	public void putMessage(int code, String message) {
		messages.put(code, message);
	}

	/**
	 * @param code 错误码
	 * @return 提示信息, 没有时为 null
	 */
	public String getMessage(int code) {
		return messages.get(code);
	}
}
