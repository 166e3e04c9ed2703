/*
 * Holds one goods item's details, all kept as strings: current and origin price, picture URL,
 * description, component type, country and national flag. Only getters are defined, so the fields
 * are set by code that writes them directly.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * 商品信息类
 *
 */
public class GoodsInfoModel implements Serializable {
	private String price;
	private String picUrl;
	private String origin_price;
	private String description;
	private String componentType;
	private String country;
	private String nationalFlag;

	public String getPrice() {
		return price;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getOrigin_price() {
		return origin_price;
	}

	public String getDescription() {
		return description;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getCountry() {
		return country;
	}

	public String getNationalFlag() {
		return nationalFlag;
	}

}
