package com.ixvitro.health.network.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies by host, for the life of the process. A cookie replaces the one with the same name,
 * domain and path; expired ones are dropped.
 */
public class MemoryCookieStore {
    private final Map<String, Map<String, Cookie>> cookiesByHost = new HashMap<>();

    public synchronized void add(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> hostCookies = cookiesByHost.get(url.host());
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<>();
            cookiesByHost.put(url.host(), hostCookies);
        }
        for (Cookie cookie : cookies) {
            // WebView's cookie string may hold parts that do not parse; those come as null.
            if (cookie != null) {
                hostCookies.put(cookie.name() + ";" + cookie.domain() + ";" + cookie.path(), cookie);
            }
        }
    }

    /**
     * The unexpired cookies of the URL's host that match its path and scheme.
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Map<String, Cookie> hostCookies = cookiesByHost.get(url.host());
        if (hostCookies == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    public synchronized void removeAll() {
        cookiesByHost.clear();
    }
}
