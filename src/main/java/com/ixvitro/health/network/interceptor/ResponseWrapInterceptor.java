package com.ixvitro.health.network.interceptor;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixvitro.health.network.ResultWrapper;
import com.ixvitro.health.network.RetrofitManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Unwraps enveloped answers: a JSON body that is a ResultWrapper {message, code, data} with data is
 * replaced by its data, so the call's converter reads the data itself. Every other body passes
 * unchanged; only JSON bodies are read, from a copy, so downloads stream untouched.
 */
public class ResponseWrapInterceptor implements Interceptor {
    private static final List<String> ENVELOPE = Arrays.asList("message", "code", "data");

    public ResponseWrapInterceptor(Context context) {
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        MediaType contentType = body == null ? null : body.contentType();
        if (contentType == null || !"json".equals(contentType.subtype())) {
            return response;
        }
        JsonElement json;
        try {
            json = JsonParser.parseString(RetrofitManager.getInstance().readBodyString(body));
        } catch (JsonParseException e) {
            return response;
        }
        if (!json.isJsonObject() || !isEnvelope(json.getAsJsonObject())) {
            return response;
        }
        ResultWrapper<JsonElement> wrapper = RetrofitManager.getInstance().getGson()
                .fromJson(json, new TypeToken<ResultWrapper<JsonElement>>() {}.getType());
        return response.newBuilder()
                .body(ResponseBody.create(contentType, wrapper.getData().toString()))
                .build();
    }

    private boolean isEnvelope(JsonObject json) {
        return json.has("code") && json.has("data") && !json.get("data").isJsonNull()
                && ENVELOPE.containsAll(json.keySet());
    }
}
