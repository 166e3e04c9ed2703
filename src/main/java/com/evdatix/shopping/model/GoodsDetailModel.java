/*
 * Models a goods detail response, reached through getResponse and then getData. The data gathers
 * prices, sales and stock counts, the business name and image, rating scores, a sideslipimages
 * list, tab entries and a comment count. Scores, images and tabs are lists of small holder
 * classes. Each holder is a non-static inner class, so serializing any part also writes its
 * enclosing GoodsDetailModel. Only getters exist, so nothing here fills or validates the values.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/***
 * 商品详情 Model
 */
public class GoodsDetailModel implements Serializable {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public class Response implements Serializable{

        private Data data;


        public Data getData() {
            return data;
        }
    }

    public class Data implements Serializable{
        /**
         * bscoreInfo : {"score":[{"name":"宝贝描述相符","value":"4.8"},{"name":"卖家服务态度","value":"4.8"},{"name":"卖家发货速度","value":"4.8"}]}
         * market_price : 582.00
         * sales_quantity : 2
         * remain_store : 30
         * is_foreign_shop_price : 294.00
         * explain_title : 为你优选出影突出好物，让你购物变得简单
         * commentInfo : {"count":0}
         */

        private BscoreInfo bscoreInfo;
        /**
         * Prices are strings such as "582.00" and "294.00" in the sample and need parsing before
         * any arithmetic. Counts like sales_quantity 2 and remain_store 30 are ints.
         */
        private String market_price;
        private String business_name;
        /**
         * An int field defaults to 0 when never set, so a zero here cannot be told apart from a
         * missing value.
         */
        private int sales_quantity;
        private String goods_name;
        private int remain_store;
        private String is_foreign_shop_price;
        private String business_image;
        private String explain_title;
        private List<Sideslipimages> sideslipimages;
        private List<TabInfo> tabInfo;
        private CommentInfo commentInfo;


        public BscoreInfo getBscoreInfo() {
            return bscoreInfo;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getBusiness_name() {
            return business_name;
        }

        public int getSales_quantity() {
            return sales_quantity;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public int getRemain_store() {
            return remain_store;
        }

        public String getIs_foreign_shop_price() {
            return is_foreign_shop_price;
        }

        public String getBusiness_image() {
            return business_image;
        }

        public String getExplain_title() {
            return explain_title;
        }

        public List<Sideslipimages> getSideslipimages() {
            return sideslipimages;
        }

        public List<TabInfo> getTabInfo() {
            return tabInfo;
        }

        public CommentInfo getCommentInfo() {
            return commentInfo;
        }

    }

    public class BscoreInfo implements Serializable{

            /**
             * Each Score keeps its value as a string like "4.8". Parse it with Double.parseDouble
             * before comparing or averaging.
             */
            private List<Score> score;

            public List<Score> getScore() {
                return score;
            }
    }

    public class Score implements Serializable{
                /**
                 * name : 宝贝描述相符
                 * value : 4.8
                 */

                private String name;
                private String value;


                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

    }

    public class Sideslipimages implements Serializable{

            private String img_url;

            public String getImg_url() {
                return img_url;
            }

    }

    public class TabInfo implements Serializable{
            /**
             * tab_title : 商品详情
             */

            private String tab_url;
            /**
             * Each tab pairs a title with tab_url. The sample shows only the title, so tab_url may
             * come back null.
             */
            private String tab_title;

            public String getTab_url() {
                return tab_url;
            }

            public String getTab_title() {
                return tab_title;
            }

    }

    public class CommentInfo implements Serializable{
        /**
         * count : 0
         */

        private int count;

        /**
         * The count defaults to 0, which matches the sample. An absent commentInfo and a zero
         * count differ only in whether getCommentInfo returns null.
         */
        public int getCount() {
            return count;
        }
    }
}
