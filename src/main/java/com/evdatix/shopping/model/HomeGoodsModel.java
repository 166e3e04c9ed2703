/*
 * Response for a list of goods: a code, a message, a total and a list of GoodsInfo items. Each
 * item carries ids, a name and URL, a currency code, two prices, three image sizes, an origin id,
 * an asin, a brand, a collect count and flag, and a status. After loading, only msg and collectNum
 * can be changed.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsModel implements Serializable{
	private int code;
	private String msg;
	/**
	 * total is kept apart from goods, so its value is not tied to goods.size().
	 */
	private int total;
	private List<GoodsInfo> goods;
	public int getCode() {
		return code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	public int getTotal() {
		return total;
	}
	public List<GoodsInfo> getGoods() {
		return goods;
	}
	
	public class GoodsInfo implements Serializable{
		private int id;
		private String commorityUrl;
		private String commodityName;
		private String currencyCode;
		/**
		 * nprice and oprice are returned as stored doubles; no rounding or currency formatting
		 * happens here, and currencyCode is held separately.
		 */
		private double nprice;
		private double oprice;
		private String image;
		private String mediumImage;
		private String largeImage;
		private int shopId;
		private int originId;
		private String asin;
		private String brand;
		private int collectNum;
		private boolean collected;
		private int status;
		
		public String getAsin() {
			return asin;
		}
		public String getBrand() {
			return brand;
		}
		public int getCollectNum() {
			return collectNum;
		}
		public String getCommodityName() {
			return commodityName;
		}
		public String getCommorityUrl() {
			return commorityUrl;
		}
		public String getCurrencyCode() {
			return currencyCode;
		}
		public boolean isCollected() {
			return collected;
		}
		public int getId() {
			return id;
		}
		public String getImage() {
			return image;
		}
		public String getLargeImage() {
			return largeImage;
		}
		public String getMediumImage() {
			return mediumImage;
		}
		public double getNprice() {
			return nprice;
		}
		public double getOprice() {
			return oprice;
		}
		public int getOriginId() {
			return originId;
		}
		public int getShopId() {
			return shopId;
		}
		public int getStatus() {
			return status;
		}
		/**
		 * collectNum is the only item field with a setter, so the count can change in place while
		 * collected keeps its loaded value.
		 */
		public void setCollectNum(int collectNum) {
			this.collectNum = collectNum;
		}
		
		
		
	}
	
}
