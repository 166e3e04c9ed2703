/*
 * Models one page of items from a single favorites list, in the same shape as AliFavoritesModel:
 * either a success body or an error_response carrying sub_msg. Data flows from
 * getTbk_uatm_favorites_item_get_response through results to the uatm_tbk_item list. Each entry
 * gives an id, a title, a picture URL, two price strings and provcity. All classes expose getters
 * only, so no value is set within this code, and unfilled fields read as null or zero.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 获取单个收藏夹中商品列表 Model
 */
public class AliFavoritesShopListModel implements Serializable {

    /**
     * tbk_uatm_favorites_item_get_response : {"page_no":2,"results":{"uatm_tbk_item":[{"num_iid":532942717316,"title":"2018新款韩版宽松显瘦twist国潮牌嘻哈蝙蝠袖针织衫ins情侣装学生连衣裙潮","pict_url":"https://img.alicdn.com/bao/uploaded/i4/2508901622/TB1oUfoolMf6u4jSZFJXXbWRpXa_!!2508901622.jpg","reserve_price":"749.00","zk_final_price":"199.00"},{"num_iid":521597342145,"title":"领导仿真喷香皂 清洗化妆品可爱养发洗碗洗澡洗头","pict_url":"https://img.alicdn.com/bao/uploaded/i3/2799442150/TB26r6gp5dmpuFjSZFPXXc4hVXa_!!0-item_pic.jpg","reserve_price":"5.90","zk_final_price":"4.50"},{"num_iid":521618594687,"title":"女枕头 对枕心枕芯一对护颈枕 成人枕头不变形 慢回弹记忆枕","pict_url":"https://img.alicdn.com/bao/uploaded/i2/2813090157/TB19btZmyGRMeJjy0FoXXcShVXa_!!2813090157.jpg","reserve_price":"88.00","zk_final_price":"39.80"},{"num_iid":521630932741,"title":"女装上衣 夏装大码夏季两件套宽松胖mm时尚短袖衣服连衣裙子潮","pict_url":"https://img.alicdn.com/bao/uploaded/i2/2665343602/TB1olG1oakoBKNjSZFrXXX3OFXa_!!2665343602.jpg","reserve_price":"150.00","zk_final_price":"27.60"}]},"total_results":37}
     */

    private AliFavoritesShopListResp tbk_uatm_favorites_item_get_response;
    /**
     * This is the alternative to the success body. Neither getter returns a default, so either may
     * be null.
     */
    private AliFavoritesShopListErrorResp error_response;

    public AliFavoritesShopListErrorResp getError_response() {
        return error_response;
    }

    public AliFavoritesShopListResp getTbk_uatm_favorites_item_get_response() {
        return tbk_uatm_favorites_item_get_response;
    }

    public class AliFavoritesShopListResp implements Serializable {
        /**
         * page_no : 2
         * results : {"uatm_tbk_item":[{"num_iid":532942717316,"title":"2018新款韩版宽松显瘦twist国潮牌嘻哈蝙蝠袖针织衫ins情侣装学生连衣裙潮","pict_url":"https://img.alicdn.com/bao/uploaded/i4/2508901622/TB1oUfoolMf6u4jSZFJXXbWRpXa_!!2508901622.jpg","reserve_price":"749.00","zk_final_price":"199.00"},{"num_iid":521597342145,"title":"领导仿真喷香皂 清洗化妆品可爱养发洗碗洗澡洗头","pict_url":"https://img.alicdn.com/bao/uploaded/i3/2799442150/TB26r6gp5dmpuFjSZFPXXc4hVXa_!!0-item_pic.jpg","reserve_price":"5.90","zk_final_price":"4.50"},{"num_iid":521618594687,"title":"女枕头 对枕心枕芯一对护颈枕 成人枕头不变形 慢回弹记忆枕","pict_url":"https://img.alicdn.com/bao/uploaded/i2/2813090157/TB19btZmyGRMeJjy0FoXXcShVXa_!!2813090157.jpg","reserve_price":"88.00","zk_final_price":"39.80"},{"num_iid":521630932741,"title":"女装上衣 夏装大码夏季两件套宽松胖mm时尚短袖衣服连衣裙子潮","pict_url":"https://img.alicdn.com/bao/uploaded/i2/2665343602/TB1olG1oakoBKNjSZFrXXX3OFXa_!!2665343602.jpg","reserve_price":"150.00","zk_final_price":"27.60"}]}
         * total_results : 37
         */

        private AliFavoritesShopListResults results;
        /**
         * This is the count across all pages: the sample reports 37 while listing four items, so
         * paging must compare against this value, not against the list size.
         */
        private int total_results;

        public AliFavoritesShopListResults getResults() {
            return results;
        }

        public int getTotal_results() {
            return total_results;
        }
    }

    /**
     * The list is only ever assigned from outside. If nothing fills it, getUatm_tbk_item returns
     * null, not an empty list.
     */
    public class AliFavoritesShopListResults implements Serializable {

        private List<AliFavoritesShopListItem> uatm_tbk_item;

        public List<AliFavoritesShopListItem> getUatm_tbk_item() {
            return uatm_tbk_item;
        }

    }

    public class AliFavoritesShopListItem implements Serializable {
        /**
         * num_iid : 532942717316
         * title : 2018新款韩版宽松显瘦twist国潮牌嘻哈蝙蝠袖针织衫ins情侣装学生连衣裙潮
         * pict_url : https://img.alicdn.com/bao/uploaded/i4/2508901622/TB1oUfoolMf6u4jSZFJXXbWRpXa_!!2508901622.jpg
         * reserve_price : 749.00
         * zk_final_price : 199.00
         * provcity : 广东 深圳
         */

        private long num_iid;
        private String title;
        private String pict_url;
        /**
         * Both prices are decimal strings such as "749.00" and "199.00". Parse them before
         * comparing or doing arithmetic, because as strings "88.00" sorts after "150.00".
         */
        private String reserve_price;
        private String zk_final_price;
        /**
         * The response-level sample omits this key. The item sample shows two words separated by a
         * space, so treat it as free text that is not split into parts.
         */
        private String provcity;

        /**
         * The id must stay a long: sample ids such as 532942717316 exceed the int maximum of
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

    public class AliFavoritesShopListErrorResp implements Serializable {
        private String sub_msg;

        public String getSub_msg() {
            return sub_msg;
        }
    }
}
