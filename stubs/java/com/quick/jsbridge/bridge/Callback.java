// Stand-in for QuickHybrid's Callback: answers one bridge call of a page (format in JSBridge).
package com.quick.jsbridge.bridge;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class Callback {

    private final WebView mWebView;

    private final String mCallbackId;

    public Callback(WebView webView, String callbackId) {
        mWebView = webView;
        mCallbackId = callbackId;
    }

    public void applySuccess() {
        apply(1, "", null);
    }

    public void applySuccess(Object result) {
        apply(1, "", result);
    }

    public void applyFail(String msg) {
        apply(0, msg, null);
    }

    private void apply(int code, String msg, Object result) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("callbackId", mCallbackId);
            answer.put("code", code);
            answer.put("msg", msg);
            answer.put("result", result == null ? JSONObject.NULL : JSONObject.wrap(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSBridge.execJs(mWebView, "javascript:JSBridge.onAnswer(" + answer + ");");
    }
}
