/*
 * Models a reply with a message and data whose single status string ("send" in the sample) is the
 * only field callers can check. The sample's code key is not mapped.
 */
package com.evdatix.shopping.model;

import java.io.Serializable;

/**
 * 登录验证码 Model
 */
public class VerificationCodeModel implements Serializable{

    /**
     * code : 0
     * message : ok
     * data : {"status":"send"}
     */
    private VerificationCodeData data;
    private String message;

    public VerificationCodeData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public class VerificationCodeData implements Serializable {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
