/*
 * Wraps one shared Gson instance that turns JSON text into objects and back. getJson first parses
 * the text into a tree, so it can tell text without data from a real object before mapping it.
 */
package com.ixvitro.health.ui2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Like fromJson, but text without data ("", "null", "{}") gives null instead of an empty object.
     */
    public static <T> T getJson(String json, Class<T> clazz) {
        // Parsing to a tree lets the null and empty-object checks run before any mapping;
        // malformed text throws from the parser here.
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonNull() || (element.isJsonObject() && element.getAsJsonObject().size() == 0)) {
            return null;
        }
        return GSON.fromJson(element, clazz);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
