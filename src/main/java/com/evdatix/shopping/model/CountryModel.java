/*
 * One country entry with code, name_ch and name_en, all strings that stay null until filled; only
 * getters exist.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class CountryModel implements Serializable {
	private String code = null;
	private String name_ch = null;
	private String name_en = null;
	
	public String getCode() {
		return code;
	}
	public String getName_ch() {
		return name_ch;
	}
	public String getName_en() {
		return name_en;
	}
	
}
