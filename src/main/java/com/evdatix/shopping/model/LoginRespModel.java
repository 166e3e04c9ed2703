/*
 * Carries a reply's code and message plus obj as a plain string; only msg has a setter.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Reply of login, fast login and register; obj is the login token.
 */
public class LoginRespModel implements Serializable{
	private int code;
	private String msg;
	private String obj;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getObj() {
		return obj;
	}
}
