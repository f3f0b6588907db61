/*
 * Retrofit converter factory that hands every body that is not a String, request or response
 * alike, to a Gson converter built on the app's shared Gson, and declines String by returning null
 * so Retrofit asks the next factory. StringConverterFactory declines everything but String, so the
 * two can be added in either order; any other factory added after this one never sees a non-String
 * type.
 */
package com.ixvitro.health.network.factory;

import com.ixvitro.health.network.RetrofitManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * JSON bodies through RetrofitManager's Gson (so StringTypeAdapter applies); String bodies are
 * declined and left to StringConverterFactory.
 */
public class JsonConverterFactory extends Converter.Factory {
    /**
     * Built when the factory is constructed, so RetrofitManager.getInstance() must already return
     * its Gson at that point; that Gson stays in use for the factory's life.
     */
    private final GsonConverterFactory gsonFactory = GsonConverterFactory.create(RetrofitManager.getInstance().getGson());

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An exact class check: only String.class is declined, while a type that merely holds
        // strings, such as List<String>, still goes to Gson.
        return type == String.class ? null : gsonFactory.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return type == String.class ? null
                : gsonFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
