/*
 * Holds one content cell of a topic: its width and height strings and a component with a type,
 * price and picture URL. The activity treats a cell whose component type is "cell" as a group
 * header and the others as that group's children.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class BannerDetailCell implements Serializable {
	private String width;
	private String height;
	private BannerDetailComponent component;

	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}

	public BannerDetailComponent getComponent() {
		return component;
	}

	public class BannerDetailComponent implements Serializable {
		private String componentType;
		private String price;
		private String picUrl;

		public String getComponentType() {
			return componentType;
		}

		public String getPrice() {
			return price;
		}

		public String getPicUrl() {
			return picUrl;
		}

	}
}
