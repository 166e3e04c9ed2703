/*
 * Models a response holding an int code plus data with an img_token, an origin_img and an img
 * string array, read through getResponse and then getData. getImg returns the array itself, so a
 * caller that changes its elements changes the model.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

public class RegisterCodeModel implements Serializable{

    private CodeResp response;

    public CodeResp getResponse() {
        return response;
    }

    public class CodeResp implements Serializable {
        /**
         * code : 1
         */

        private CodeData data;
        private int code;

        public CodeData getData() {
            return data;
        }

        public int getCode() {
            return code;
        }

    }

    public class CodeData implements Serializable{

        private String img_token;
        private String origin_img;
        private String[] img;

        public String getImg_token() {
            return img_token;
        }

        public String getOrigin_img() {
            return origin_img;
        }

        public String[] getImg() {
            return img;
        }
    }

}
