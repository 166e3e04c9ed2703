/*
 * Holds a goods list response nested as response, then data, which carries a flag string and the
 * list of goods cells. Each cell is a GoodsComponentModel.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品数据类
 *
 */
public class GoodsListModel implements Serializable {

	private Response response;

	public Response getResponse() {
		return response;
	}

	public class GoodsData implements Serializable {
		private String flag;
		private List<GoodsComponentModel> items;

		public String getFlag() {
			return flag;
		}

		public List<GoodsComponentModel> getItems() {
			return items;
		}

	}

	public class Response implements Serializable {
		private GoodsData data;

		public GoodsData getData() {
			return data;
		}
	}
}
