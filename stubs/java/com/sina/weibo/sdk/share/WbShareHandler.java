// Stand-in for the Weibo SDK's WbShareHandler: logs what would be shared and sends nothing.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String TAG = "WbShareHandler";
    private final Activity mActivity;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public boolean isWbAppInstalled() {
        return WbSdk.isWbInstall(mActivity);
    }

    public void registerApp() {
        Log.i(TAG, "registerApp");
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.i(TAG, "would share " + message + (isWbAppInstalled() ? " through the Weibo app" : " (no Weibo app)") + ", nothing sent");
    }

    /**
     * Nothing was shared, so no intent carries a share result.
     */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
    }
}
