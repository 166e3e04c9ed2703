/*
 * Response carrying a code, a message and an Agreement with two texts, protocolChinese and
 * agreementEnglish.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class UserAgreementModel implements Serializable{
	private int code;
	private String msg;
	private Agreement obj;
	public int getCode() {
		return code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Agreement getObj() {
		return obj;
	}
	
	/**
	 * Both texts are read-only and null until filled; getObj returns null when no agreement is
	 * set.
	 */
	public class Agreement implements Serializable{
		private String protocolChinese;
		private String agreementEnglish;
		public String getAgreementEnglish() {
			return agreementEnglish;
		}
		public String getProtocolChinese() {
			return protocolChinese;
		}
		
	}
	
}
