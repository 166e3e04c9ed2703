/*
 * Models a paged favorites-list response in which either the success body or error_response is
 * filled. Callers check getError_response first, then walk the response, results and the
 * tbk_favorites list to read each favorites_id. Only ids and the total count are kept; titles and
 * page_no in the sample are not mapped.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;
import java.util.List;

/**
 * 淘宝联盟 物品收藏夹 Model
 */
public class AliFavoritesModel implements Serializable{

    /**
     * tbk_uatm_favorites_get_response : {"page_no":2,"results":{"tbk_favorites":[{"favorites_id":20426093,"favorites_title":"111"},{"favorites_id":20426045,"favorites_title":"个护"},{"favorites_id":20425782,"favorites_title":"女装"},{"favorites_id":20425024,"favorites_title":"顶顶顶顶顶"}]},"total_results":17}
     */

    private AliFavoritesResp tbk_uatm_favorites_get_response;
    /**
     * Nothing here enforces that exactly one of this and the success body is present, so callers
     * must null-check both getters.
     */
    private AliFavoritesErrorResp error_response;

    public AliFavoritesErrorResp getError_response() {
        return error_response;
    }

    public AliFavoritesResp getTbk_uatm_favorites_get_response() {
        return tbk_uatm_favorites_get_response;
    }

    public class AliFavoritesResp implements Serializable {
        /**
         * page_no : 2
         * results : {"tbk_favorites":[{"favorites_id":20426093,"favorites_title":"111"},{"favorites_id":20426045,"favorites_title":"个护"},{"favorites_id":20425782,"favorites_title":"女装"},{"favorites_id":20425024,"favorites_title":"顶顶顶顶顶"}]}
         * total_results : 17
         */

        private AliFavoritesResults results;
        /**
         * This is the total across all pages, not the size of this page: the sample reports 17
         * while its list holds four entries.
         */
        private int total_results;

        public AliFavoritesResults getResults() {
            return results;
        }

        public int getTotal_results() {
            return total_results;
        }
    }

    public class AliFavoritesResults implements Serializable {
        private List<AliFavoritesItem> tbk_favorites;

        public List<AliFavoritesItem> getTbk_favorites() {
            return tbk_favorites;
        }
    }

    public class AliFavoritesItem implements Serializable {
        /**
         * favorites_id : 20426093
         * favorites_title : 111
         */

        private long favorites_id;

        public long getFavorites_id() {
            return favorites_id;
        }
    }

    public class AliFavoritesErrorResp implements Serializable {
        private String sub_msg;

        public String getSub_msg() {
            return sub_msg;
        }
    }
}
