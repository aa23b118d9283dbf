package com.ixralin.std.entity;

import java.io.Serializable;

/**
 * 配置成功过的 Wi-Fi：名称和密码(ACache "wifis" 中保存)
 */
public class Wifi implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ssid;
	private String password;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
