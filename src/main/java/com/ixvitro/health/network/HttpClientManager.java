/*
 * Holds one OkHttp client and builds Retrofit instances on it. init must run first: it stores the
 * base URL, sets a 40-second read timeout and a 20-second connect timeout, adds a
 * ResponseWrapInterceptor, then builds the client. After that, createRetrofit returns a new
 * Retrofit on each call, using Gson for bodies and RxJava2 for call results.
 */
package com.ixvitro.health.network;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import com.ixvitro.health.network.interceptor.ResponseWrapInterceptor;

public class HttpClientManager {
    public final String TAG = HttpClientManager.class.getName();
    private OkHttpClient.Builder builder;
    private OkHttpClient client;
    final private int timeout = 20/*s*/;
    public String baseUrl;

    /**
     * The nested holder creates the single instance the first time getInstance runs.
     */
    private static class InstanceHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
    }

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 1. 超时设置
     * 2. 拦截器
     */
    public void init(final Context appContext,  String baseUrl) {
        this.baseUrl = baseUrl;

        builder = new OkHttpClient.Builder();

        builder.readTimeout(40, TimeUnit.SECONDS);
        builder.connectTimeout(timeout, TimeUnit.SECONDS);

        builder.addInterceptor(new ResponseWrapInterceptor(appContext));

        client = builder.build();
    }

    public Retrofit createRetrofit() {
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
