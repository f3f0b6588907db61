/*
 * An OkHttp interceptor that writes each call to logcat under one tag. How much it writes depends
 * on a level that setLevel can change at any time.
 */
package com.ixvitro.health.network.interceptor;

import android.content.Context;
import android.util.Log;

import com.ixvitro.health.network.RetrofitManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each call: BASIC the request line and the answer's code and time, HEADERS also the headers,
 * BODY also both bodies, read from copies so that the call still gets them.
 */
public class LoggingInterceptor implements Interceptor {
    private static final String TAG = "HealthApp";

    /**
     * The order of the values matters: intercept compares levels with compareTo, so BODY also gets
     * everything that HEADERS gets.
     */
    public enum Level { NONE, BASIC, HEADERS, BODY }

    /**
     * Volatile, so a level set by setLevel on one thread is seen by intercept running on OkHttp's
     * threads.
     */
    private volatile Level level = Level.NONE;

    public LoggingInterceptor(Context context) {
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // NONE passes the request straight on, with no timing and no reading of bodies.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, request.headers().toString());
        }
        if (level == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Log.d(TAG, buffer.readUtf8());
        }

        // Timing starts only after the request has been logged, so the milliseconds cover the rest
        // of the chain and the network, not the logging.
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
        if (level.compareTo(Level.HEADERS) >= 0) {
            Log.d(TAG, response.headers().toString());
        }
        if (level == Level.BODY && response.body() != null) {
            Log.d(TAG, RetrofitManager.getInstance().readBodyString(response.body()));
        }
        return response;
    }
}
