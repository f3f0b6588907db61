/*
 * Exposes login-token operations to web pages through the JS bridge name "auth". Each static
 * method takes the page fragment, WebView, request JSON and a Callback, and answers only through
 * that Callback. getToken returns the two tokens held in the application object, refreshToken runs
 * a silent login and stores the new tokens in memory and in preferences, logout clears the server
 * push ID before logging out locally, and config registers further bridge modules on a background
 * thread.
 */
package com.ixvitro.health.api.h5;

import android.webkit.WebView;

import com.ixvitro.health.api.http.PubApiImpl;
import com.ixvitro.health.api.http.UserApiImpl;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.LoginUtil;
import com.ixvitro.health.network2.HttpCallback;
import com.ixvitro.health.entity.request.PushRequest;
import com.ixvitro.health.entity.response.BaseResponse;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.quick.core.util.jsbridge.QuickModulesUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.bridge.JSBridge;
import com.quick.jsbridge.view.IQuickFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthApi implements IBridgeImpl {

    /**
     * Bridge namespace that pages use to reach these methods.
     */
    public static String RegisterName = "auth";

    /**
     * 获取token
     */
    public static void getToken(final IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        // Reads the tokens currently held in the application object, with no network call.
        Map<String, Object> map = new HashMap<>(2);
        map.put("auth", ApplicationEx.getInstance().getAuth());
        map.put("auth2", ApplicationEx.getInstance().getAuth2());
        callback.applySuccess(map);
    }

    /**
     * 刷新token
     */
    public static void refreshToken(final IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        final Map<String, Object> map = new HashMap<>(2);
        // The Callback is answered only inside the HTTP callbacks, so the page waits for the
        // silent login result.
        UserApiImpl.getInstance().silenceLogin(new HttpCallback<BaseResponse>() {
            @Override
            protected void onResponse(BaseResponse response) {
                ApplicationEx.getInstance().setAuth(response.getAuth());
                ApplicationEx.getInstance().setAuth2(response.getAuth2());
                // Writing to preferences as well as memory keeps the new tokens across a process
                // restart.
                PreferenceHelper.getInstance().putString("auth", response.getAuth());
                PreferenceHelper.getInstance().putString("auth2", response.getAuth2());
                map.put("auth", response.getAuth());
                map.put("auth2", response.getAuth2());
                callback.applySuccess(map);
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                // On failure the stored tokens stay unchanged and the page gets the error message.
                callback.applyFail(errorMsg);
            }
        });
    }

    /**
     * 退出登录
     */
    public static void logout(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        //上传空的推送ID
        PushRequest pushRequest = new PushRequest();
        // Local logout runs in both branches, so a failed upload never blocks it.
        PubApiImpl.getInstance().uploadPushToken(pushRequest, new HttpCallback<BaseResponse>() {
            @Override
            protected void onResponse(BaseResponse response) {
                LoginUtil.getInstance().logout(ApplicationEx.getInstance());
                callback.applySuccess("");
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                // The page is still told success here, because the local logout has already
                // happened.
                LoginUtil.getInstance().logout(ApplicationEx.getInstance());
                callback.applySuccess("");
            }
        });
    }

    /**
     * 配置相关信息
     */
    public static void config(final IQuickFragment webLoader, final WebView wv, final JSONObject param, final Callback callback) {
        // The registration work runs on a new thread, so the Callback is answered from that
        // thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Marked as configured before any module loads, so the flag stays set even when
                // registration fails.
                webLoader.getWebloaderControl().setHasConfig(true);
                boolean status = true;
                try {
                    JSONArray jsApiList = param.optJSONArray("jsApiList");
                    if (jsApiList != null) {
                        for (int i = 0; i < jsApiList.length(); i++) {
                            String api = jsApiList.optString(i);
                            // Each api name is mapped to a class name; names with no mapping are
                            // skipped without error.
                            String methodName = QuickModulesUtil.getProperties(wv.getContext(), api);
                            if (methodName != null && !methodName.isEmpty()) {
                                try {
                                    // Class.forName loads the mapped class, which is then
                                    // registered under the api name for later bridge calls.
                                    JSBridge.register(api, (Class) Class.forName(methodName));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                    callback.applyFail(e.toString());
                                    status = false;
                                    // The first missing class ends the loop; modules registered
                                    // before it stay registered, and status false stops success
                                    // from also being sent.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.applyFail(e.toString());
                    status = false;
                }
                // Success is sent only when no failure was reported, so the page gets a single
                // answer.
                if (status)
                    callback.applySuccess();
            }
        }).start();

    }
}
