package com.ixvitro.health;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.stub.ApiServer;
import com.ixvitro.stub.HostApp;
import com.quick.jsbridge.view.QuickFragment;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/** Shared by the tests: the stand-in server of this run, waiting for its answers, a signed-in user, a page's bridge calls. */
public final class TestSupport {

    private static int sCallbackId;

    public static ApiServer server() {
        return HostApp.server;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** A user on the server, signed in on this device as the login screen leaves it (tokens kept, "isLogin"). */
    public static ApiServer.User signIn(String mobile, int registeredDaysAgo) {
        ApiServer.User user = server().signIn(server().seedUser(mobile, "123456", registeredDaysAgo));
        ApplicationEx.getInstance().setAuth(user.auth);
        ApplicationEx.getInstance().setAuth2(user.auth2);
        PreferenceHelper.getInstance().putString("auth", user.auth);
        PreferenceHelper.getInstance().putString("auth2", user.auth2);
        PreferenceHelper.getInstance().putBoolean("isLogin", true);
        return user;
    }

    /** Makes a page's bridge call as the page container's WebView does; returns the javascript answer the page gets. */
    public static String callPage(QuickFragment page, String api, String method, String params) throws Exception {
        return answerTo(page, postPageCall(page, api, method, params));
    }

    /** The page's bridge call without waiting for its answer (e.g. a picker answers after the user's choice); its id. */
    public static String postPageCall(QuickFragment page, String api, String method, String params) throws Exception {
        String id = String.valueOf(++sCallbackId);
        ((QuickFragment.QuickNative) shadowOf(page.getQuickWebView()).getJavascriptInterface("QuickNative")).callJava(
                new JSONObject().put("api", api).put("method", method).put("params", new JSONObject(params))
                        .put("callbackId", id).toString());
        return id;
    }

    /** Waits for the answer to the call with that id and returns it. */
    public static String answerTo(QuickFragment page, String id) throws Exception {
        WebView webView = page.getQuickWebView();
        waitUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("\"callbackId\":\"" + id + "\""));
        return shadowOf(webView).getLastLoadedUrl();
    }
}
