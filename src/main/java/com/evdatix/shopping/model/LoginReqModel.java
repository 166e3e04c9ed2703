/*
 * Holds the dialing code, phone, email and password as strings, all set through setters and none
 * read back here; fields left unset stay null.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * Body of login, register and password reset. The password is already encrypted.
 */
public class LoginReqModel implements Serializable{
	private String internationCode;
	private String phone;
	private String email;
	private String password;
	public void setInternationCode(String internationCode) {
		this.internationCode = internationCode;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
