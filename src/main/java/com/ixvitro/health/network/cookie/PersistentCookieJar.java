package com.ixvitro.health.network.cookie;

import com.ixvitro.health.network.cookie.store.MemoryCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar over a cookie store; RetrofitManager syncs it with the WebView's cookies.
 */
public class PersistentCookieJar implements CookieJar {
    private final MemoryCookieStore store;

    /**
     * @param baseUrl the API server's address; cookies are kept by the host of each URL, this one
     *                included
     */
    public PersistentCookieJar(String baseUrl, MemoryCookieStore store) {
        this.store = store;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        store.add(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return store.get(url);
    }

    public void clear() {
        store.removeAll();
    }
}
