package com.ixvitro.health.entity.request;

/**
 * actionType 1 registers the mobile number, 2 sets a new password for it; verifyCode is the SMS
 * code sent for the same actionType.
 */
public class RegisterRequest extends BaseRequest {
    private int actionType;
    private String mobile;
    private String passwordNew;
    private String verifyCode;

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

    public String getPasswordNew() {
        return passwordNew;
    }

    public void setPasswordNew(String passwordNew) {
        this.passwordNew = passwordNew;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
