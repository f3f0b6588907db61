// Stand-in for QuickHybrid's JSBridge: the bridge APIs by name and the dispatch of a page's calls to them.
package com.quick.jsbridge.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page -> native: the page container's WebView has the JavaScript interface QuickNative; a page calls
 * <pre>QuickNative.callJava('{"api":"util","method":"getTaskRedPoints","params":{},"callbackId":"7"}')</pre>
 * and the container hands the message on the main thread to {@link #callJava}, which invokes the class registered
 * under api: {@code public static void method(IQuickFragment, WebView, JSONObject params, Callback)} (inherited ones too).
 * <p>
 * Native -> page: each answer of that Callback runs in the same WebView
 * <pre>javascript:JSBridge.onAnswer({"callbackId":"7","code":1,"msg":"","result":...});</pre>
 * code 1 is success (result: a map or JSON as JSON, a string as a string, null for none), code 0 is failure with
 * msg saying why (also for an unknown api or method). A callback kept by util.registerEvent answers once per event.
 */
public class JSBridge {

    private static final Map<String, Class<? extends IBridgeImpl>> sApis = new ConcurrentHashMap<>();

    public static void register(String name, Class<? extends IBridgeImpl> clazz) {
        sApis.put(name, clazz);
    }

    public static void callJava(IQuickFragment fragment, WebView webView, String message) {
        Callback callback = new Callback(webView, "");
        try {
            JSONObject call = new JSONObject(message);
            callback = new Callback(webView, call.optString("callbackId"));
            Class<? extends IBridgeImpl> api = sApis.get(call.optString("api"));
            if (api == null) {
                callback.applyFail("未注册的API: " + call.optString("api"));
                return;
            }
            JSONObject params = call.optJSONObject("params");
            Method method = api.getMethod(call.optString("method"),
                    IQuickFragment.class, WebView.class, JSONObject.class, Callback.class);
            method.invoke(null, fragment, webView, params != null ? params : new JSONObject(), callback);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
            callback.applyFail(e.getCause().toString());
        } catch (Exception e) {
            callback.applyFail(e.toString());
        }
    }

    /**
     * Loads the "javascript:" URL js in webView on the main thread, the WebView's thread, from any thread.
     */
    public static void execJs(final WebView webView, final String js) {
        new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(js));
    }
}
