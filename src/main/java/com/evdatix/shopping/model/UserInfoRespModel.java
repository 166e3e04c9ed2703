/*
 * Carries a reply's code and message plus a UserInfoModel; only msg has a setter, and the others
 * are only read.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Reply of member info and of each profile change.
 */
public class UserInfoRespModel implements Serializable{
	private int code;
	private String msg;
	private UserInfoModel info;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public UserInfoModel getInfo() {
		return info;
	}
}
