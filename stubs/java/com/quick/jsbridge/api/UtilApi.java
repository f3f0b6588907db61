// Stand-in for QuickHybrid's util bridge API, the base of the app's UtilApi.
package com.quick.jsbridge.api;

import android.webkit.WebView;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class UtilApi implements IBridgeImpl {

    public static String RegisterName = "util";

    /**
     * {"event":"OnClickBack"}: the back key answers this callback instead of going back.
     */
    public static void registerEvent(IQuickFragment own, WebView webView, JSONObject params, Callback callback) {
        own.getWebloaderControl().getAutoCallbackEvent().regist(params.optString("event"), callback);
    }
}
