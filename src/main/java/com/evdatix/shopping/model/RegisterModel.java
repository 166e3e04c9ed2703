/*
 * Models a reply carrying a message, an errorCode and data with token, status, user_id, username
 * and avatar, all as strings. Callers reach the account fields through getData.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class RegisterModel implements Serializable{

    /**
     * data : {"token":"","status":"success","user_id":"","username":"","avatar":""}
     * message : 登录成功
     * errorCode :
     */
    private RegisterData data;
    private String message;
    private String errorCode;

    public RegisterData getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public class RegisterData implements Serializable {
        /**
         * status : success
         */

        private String token;
        /**
         * Arrives as text such as "success" in the sample. Compare it with equals, since == checks
         * identity and would not match an equal string built at runtime.
         */
        private String status;
        private String user_id;
        private String username;
        private String avatar;

        public String getToken() {
            return token;
        }

        public String getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
