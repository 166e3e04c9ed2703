/*
 * Carries just a reply's code and message, read through getters; msg alone can also be set.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Common reply of the server: a code (500 is success) and a message.
 */
public class CommResultModel implements Serializable{
	private int code;
	private String msg;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
