/*
 * Models home banner data as a list of items. Width and height arrive as strings, such as "640"
 * and "200" in the sample. The code and message keys are not mapped.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * Home 首页广告 Model
 */
public class BannerRespModel implements Serializable{

    /**
     * code : 0
     * message : 操作成功
     * data : {"items":[{"width":"120","height":"400"},{"width":"640","height":"200"}]}
     */

    private BannerData data;

    public BannerData getData() {
        return data;
    }

    public class BannerData implements Serializable{
        private List<Item> items;

        public List<Item> getItems() {
            return items;
        }
    }

    public class Item implements Serializable{

        /**
         * These are strings, so sizing code must parse them, e.g. Integer.parseInt("640").
         */
        private String width;
        private String height;

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }
}
