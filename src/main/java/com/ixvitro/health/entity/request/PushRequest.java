package com.ixvitro.health.entity.request;

/**
 * The device's push registration id; none (logout) clears it on the server.
 */
public class PushRequest extends BaseRequest {
    private String pushToken;

    public String getPushToken() {
        return pushToken;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
