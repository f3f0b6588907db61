/*
 * Each request is rebuilt before it goes down the OkHttp chain: the JSON Content-Type is set
 * first, then the shared extraHeaders entries.
 */
package com.ixvitro.health.network.interceptor;

import android.content.Context;

import com.ixvitro.health.network.RetrofitManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the JSON content type the API server reads and RetrofitManager's extraHeaders to every
 * call.
 */
public class HeaderInterceptor implements Interceptor {

    public HeaderInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder()
                .header("Content-Type", "application/json; charset=utf-8");
        // The loop walks a copy taken at this moment, not RetrofitManager's live map. header()
        // replaces rather than appends, so an extraHeaders entry named Content-Type wins over the
        // JSON value set above.
        for (Map.Entry<String, String> header : new HashMap<>(RetrofitManager.getInstance().extraHeaders).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return chain.proceed(builder.build());
    }
}
