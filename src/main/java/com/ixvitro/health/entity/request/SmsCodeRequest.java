/*
 * Body asking the server to text a verification code to a mobile number; RegisterRequest later
 * sends the same actionType together with that code.
 */
package com.ixvitro.health.entity.request;

/**
 * actionType 1: sign-up, 2: password reset.
 */
public class SmsCodeRequest extends BaseRequest {
    private int actionType;
    private String mobile;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
