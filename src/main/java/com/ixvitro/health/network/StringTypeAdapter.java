/*
 * Gson adapter for String values: deserialize turns a JSON element into its string form, and
 * serialize wraps a String in a JSON primitive. RetrofitManager.getGson registers it for the
 * String type.
 */
package com.ixvitro.health.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class StringTypeAdapter implements JsonDeserializer, JsonSerializer {
    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {

        return deserializeString(json, typeOfT, context);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {

        return serializeString((String)src, typeOfSrc, context);
    }

    public String deserializeString(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        try {
            // Any exception from this first check is ignored, so the second call below decides the
            // outcome; a null string becomes an empty one.
            if(json.getAsString() == null) return "";
        } catch (Exception ignore) {

        }
        try {
            // Example: the number 12 becomes "12", and true becomes "true".
            return json.getAsString();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException e) {
            // An object or an array of other than one element has no string value. Rethrown as a
            // Gson parse error so the caller sees a JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

    public JsonElement serializeString(String src, Type typeOfSrc, JsonSerializationContext context) {
        // The value is always written as a JSON string primitive.
        return new JsonPrimitive(src);
    }
}
