/*
 * A plain serializable record filled through setters; ShareDeviceAdapter shows destUser in each
 * row, and getSid returns the share number stored with it.
 */
package com.ixralin.std.entity;

import java.io.Serializable;

/**
 * 设备共享记录：共享给的用户、共享类型和共享编号(删除共享时使用)
 */
public class UserShare implements Serializable {

	private static final long serialVersionUID = 1L;

	private String destUser;
	private String shareType;
	private String sid;

	public String getDestUser() {
		return destUser;
	}

	public void setDestUser(String destUser) {
		this.destUser = destUser;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
