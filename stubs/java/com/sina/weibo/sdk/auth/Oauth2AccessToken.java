// Stand-in for the Weibo SDK's Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String mToken;
    private final long mExpiresTime;

    /**
     * @param expiresTime when the token expires, in milliseconds since the epoch
     */
    public Oauth2AccessToken(String token, long expiresTime) {
        mToken = token;
        mExpiresTime = expiresTime;
    }

    public String getToken() {
        return mToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
    }
}
