// Stand-in for the Weibo SDK's SsoHandler (sign-in): grants no token, it reports a failure instead.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts no activity: the Weibo sign-in is not available to this stand-in.
     */
    public void authorizeClientSso(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage(WbSdk.isWbInstall(mActivity) ? "微博授权不可用" : "未安装微博客户端"));
    }

    /**
     * Nothing was started, so no result belongs to this handler.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
