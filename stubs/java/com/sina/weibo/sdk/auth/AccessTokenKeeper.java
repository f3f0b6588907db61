// Stand-in for the Weibo SDK's AccessTokenKeeper: keeps the token in preferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        preferences(context).edit()
                .putString("access_token", token.getToken())
                .putLong("expires_time", token.getExpiresTime())
                .apply();
    }

    /**
     * Never null: with nothing stored the token is not valid.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences preferences = preferences(context);
        return new Oauth2AccessToken(preferences.getString("access_token", ""), preferences.getLong("expires_time", 0));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("weibo_access_token", Context.MODE_PRIVATE);
    }
}
