/*
 * Models a keyword or id search result. getTbk_item_get_response leads to results and then to the
 * n_tbk_item list, where each entry gives an id, a title, a picture URL, two price strings and
 * provcity. Unlike the favorites models, this class has no error_response field, so it cannot
 * carry an error message; callers can only detect an empty outcome through a null response or null
 * results.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/***
 * 根据关键词/商品Id搜索商品 Model
 */
public class AliSearchGoodsModel implements Serializable{

    /**
     * tbk_item_get_response : {"results":{"n_tbk_item":[{"num_iid":529210974528,"shop_title":"天星demo","user_type":0,"pict_url":"http://img.alicdn.com/bao/uploaded/i2/487961112/TB18pznl1BopuFjSZPeXXc9AVXa_!!487961112.png","small_images":{"string":["https://img.alicdn.com/bao/uploaded/i3/487961112/TB1pVNlcT3y_uJjSZFyXXbDcpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB1TlP1cP7C_uJjSZFHXXaFwVXa-487961112.png","https://img.alicdn.com/bao/uploaded/i1/487961112/TB1xruwcA_vK1RjSsziXXbq7pXa-487961112.png","https://img.alicdn.com/bao/uploaded/i2/487961112/TB1SmKDcZbI8KJjSspbXXbGhpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB12cENcOrI8KJjSszgXXc8ApXa-487961112.png"]},"reserve_price":"298.00","zk_final_price":"10.00","provcity":"安徽 安庆","item_url":"https://item.taobao.com/item.htm?id=529210974528"}]},"total_results":1}
     */

    private AliSearchGoodsResp tbk_item_get_response;

    public AliSearchGoodsResp getTbk_item_get_response() {
        return tbk_item_get_response;
    }

    /**
     * These are non-static inner classes: serializing any of them also writes the enclosing
     * AliSearchGoodsModel instance it was created under.
     */
    public class AliSearchGoodsResp implements Serializable{
        /**
         * results : {"n_tbk_item":[{"num_iid":529210974528,"shop_title":"天星demo","user_type":0,"pict_url":"http://img.alicdn.com/bao/uploaded/i2/487961112/TB18pznl1BopuFjSZPeXXc9AVXa_!!487961112.png","small_images":{"string":["https://img.alicdn.com/bao/uploaded/i3/487961112/TB1pVNlcT3y_uJjSZFyXXbDcpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB1TlP1cP7C_uJjSZFHXXaFwVXa-487961112.png","https://img.alicdn.com/bao/uploaded/i1/487961112/TB1xruwcA_vK1RjSsziXXbq7pXa-487961112.png","https://img.alicdn.com/bao/uploaded/i2/487961112/TB1SmKDcZbI8KJjSspbXXbGhpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB12cENcOrI8KJjSszgXXc8ApXa-487961112.png"]},"reserve_price":"298.00","zk_final_price":"10.00","provcity":"安徽 安庆","item_url":"https://item.taobao.com/item.htm?id=529210974528"}]}
         * total_results : 1
         */

        private AliSearchGoodsResults results;
        /**
         * Overall match count. The sample's value of 1 equals its single listed item only because
         * that result set is so small.
         */
        private int total_results;

        public AliSearchGoodsResults getResults() {
            return results;
        }

        public int getTotal_results() {
            return total_results;
        }
    }

    public class AliSearchGoodsResults implements Serializable{

        private List<AliSearchGoodsItem> n_tbk_item;

        public List<AliSearchGoodsItem> getN_tbk_item() {
            return n_tbk_item;
        }
    }

    /**
     * The sample also shows shop_title, user_type, small_images and item_url. None of these are
     * mapped here, so callers cannot read them.
     */
    public class AliSearchGoodsItem implements Serializable{

        /**
         * num_iid : 529210974528
         * shop_title : 天星demo
         * pict_url : http://img.alicdn.com/bao/uploaded/i2/487961112/TB18pznl1BopuFjSZPeXXc9AVXa_!!487961112.png
         * small_images : {"string":["https://img.alicdn.com/bao/uploaded/i3/487961112/TB1pVNlcT3y_uJjSZFyXXbDcpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB1TlP1cP7C_uJjSZFHXXaFwVXa-487961112.png","https://img.alicdn.com/bao/uploaded/i1/487961112/TB1xruwcA_vK1RjSsziXXbq7pXa-487961112.png","https://img.alicdn.com/bao/uploaded/i2/487961112/TB1SmKDcZbI8KJjSspbXXbGhpXa-487961112.png","https://img.alicdn.com/bao/uploaded/i3/487961112/TB12cENcOrI8KJjSszgXXc8ApXa-487961112.png"]}
         * reserve_price : 298.00
         * zk_final_price : 10.00
         * provcity : 安徽 安庆
         * item_url : https://item.taobao.com/item.htm?id=529210974528
         */

        private long num_iid;
        /**
         * The item sample has no title key, yet the field is declared. If the payload lacks it,
         * getTitle returns null.
         */
        private String title;
        /**
         * The sample URL uses http while small_images use https. The value is passed on exactly as
         * given, with no rewriting.
         */
        private String pict_url;
        /**
         * Prices are decimal strings, for example "298.00" and "10.00" in the sample. Parse them
         * before comparing, since string order puts "298.00" below "30.00".
         */
        private String reserve_price;
        private String zk_final_price;
        private String provcity;

        /**
         * The id is kept as a long because sample ids like 529210974528 pass the int limit of
         * 2147483647.
         */
        public long getNum_iid() {
            return num_iid;
        }
        public String getTitle() {
            return title;
        }
        public String getPict_url() {
            return pict_url;
        }
        public String getReserve_price() {
            return reserve_price;
        }
        public String getZk_final_price() {
            return zk_final_price;
        }
        public String getProvcity() {
            return provcity;
        }
    }
}
