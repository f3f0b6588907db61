/*
 * Body of the login call: the mobile number and password, next to BaseRequest's head, whose tokens
 * are read from ApplicationEx when the request is sent unless they are set here.
 */
package com.ixvitro.health.entity.request;

/**
 * Login with mobile number and password.
 */
public class LoginRequest extends BaseRequest {
    private String mobile;
    private String password;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
