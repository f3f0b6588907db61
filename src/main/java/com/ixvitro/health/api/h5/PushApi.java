/*
 * Lets web pages turn push delivery on or off through the bridge name "push", and saves the choice
 * under "push_switch" in preferences.
 */
package com.ixvitro.health.api.h5;

import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class PushApi implements IBridgeImpl {

    public static String RegisterName = "push";

    public static void setPush(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        // Defaults to true, so a request without "open" resumes push.
        boolean open = reqData.optBoolean("open", true);
        if (open) {
            JPushInterface.resumePush(ApplicationEx.getInstance());
        } else {
            JPushInterface.stopPush(ApplicationEx.getInstance());
        }
        PreferenceHelper.getInstance().putBoolean("push_switch", open);
        callback.applySuccess("");
    }

}
