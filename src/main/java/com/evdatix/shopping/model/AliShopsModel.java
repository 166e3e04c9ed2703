/*
 * Models a shop list response. The response getter leads to results and then to the n_tbk_shop
 * list, where each entry holds a shop title, a shop URL and a picture URL as strings. The sample's
 * total_results is not mapped, so callers cannot learn the overall count from this model.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/***
 * 店铺列表 Model
 */
public class AliShopsModel implements Serializable{

    /**
     * tbk_shop_get_response : {"results":{"n_tbk_shop":[{"shop_title":"","shop_url":"","pict_url":""}]},"total_results":25}
     */

    private AliShopsResponse tbk_shop_get_response;

    public AliShopsResponse getTbk_shop_get_response() {
        return tbk_shop_get_response;
    }

    public class AliShopsResponse implements Serializable{
        /**
         * results : {"n_tbk_shop":[{"shop_title":"","shop_url":"","pict_url":""}]}
         * total_results : 25
         */

        private AliShopsResults results;

        public AliShopsResults getResults() {
            return results;
        }
    }

    public class AliShopsResults implements Serializable {

        /**
         * This list is null, not empty, if nothing fills it, so guard before iterating.
         */
        private List<AliShopsItem> n_tbk_shop;

        public List<AliShopsItem> getN_tbk_shop() {
            return n_tbk_shop;
        }
    }

    public class AliShopsItem implements Serializable{

        /**
         * shop_title :
         * shop_url :
         * pict_url :
         */

        private String shop_title;
        /**
         * Kept as a raw string; nothing here checks that it is a well-formed URL.
         */
        private String shop_url;
        private String pict_url;

        public String getShop_title() {
            return shop_title;
        }
        public String getShop_url() {
            return shop_url;
        }
        public String getPict_url() {
            return pict_url;
        }
    }
}
