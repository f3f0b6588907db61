package com.ixvitro.health.api.h5;

import android.webkit.WebView;

import com.ixvitro.health.ui.WebViewActivity;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class PageApi implements IBridgeImpl {

    public static String RegisterName = "page";

    /**
     * Root of the H5 pages (the cached copy or the web address), set by ApplicationEx.
     */
    public static String H5_PAGE_URL;

    /**
     * 打开新页面: "pageUrl" is a route such as "reg/index" under H5_PAGE_URL, or a full URL.
     */
    public static void open(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        String pageUrl = reqData.optString("pageUrl");
        String url = pageUrl.contains("://") ? pageUrl : H5_PAGE_URL + pageUrl;
        WebViewActivity.Companion.go(webLoader.getPageControl().getActivity(), url);
        callback.applySuccess();
    }

    /**
     * 关闭当前页面
     */
    public static void close(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        callback.applySuccess();
        webLoader.getPageControl().getActivity().finish();
    }
}
