/*
 * Holds account profile fields as strings: email, city, avatar URL, nickname, gender, birthday and
 * loginname. The outer model only wraps the nested data object, so callers read it through getData
 * and then through the per-field getters.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * 登录model
 */
public class AccountInfoModel implements Serializable{

    /**
     * data : {"common_email":"","city":"","avatarUrl":"","nickname":"","gender":"","birthday":"","loginname":""}
     */
    private AccountInfoData data;

    public AccountInfoData getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to an outer
     * AccountInfoModel. Java serialization writes that outer instance along with it.
     */
    public class AccountInfoData implements Serializable {
        /**
         * common_email :
         * city :
         * avatarUrl :
         * nickname :
         * gender :
         * birthday :
         * loginname :
         */

        private String avatarUrl;
        private String birthday;
        private String city;
        private String common_email;
        private String gender;
        private String loginname;
        private String nickname;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getCommon_email() {
            return common_email;
        }

        public String getGender() {
            return gender;
        }

        public String getLoginname() {
            return loginname;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
