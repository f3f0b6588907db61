/*
 * Fields of WeChat's payment request as Gson fills them from the pay server's result; each is kept
 * as the text the server sent, timestamp included, and none has a setter.
 */
package com.ixvitro.health.entity.response;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat payment request the pay server prepared; "package" is a Java keyword, hence
 * packageX.
 */
public class WxPayEntity {
    private String partnerid;
    private String prepayid;
    /**
     * Without this name Gson would look for a key "packageX" and leave the field null.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String signType;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getSignType() {
        return signType;
    }
}
