package com.ixvitro.health.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixvitro.health.ui2.JsonUtil;
import com.ixvitro.health.ui2.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * Process-wide wrapper around one SharedPreferences file and one reused editor; every put commits
 * synchronously before it returns.
 */
public class PreferenceHelper {

    /**
     * Shared by every caller, so openPrefs switches the file for all of them.
     */
    private static PreferenceHelper instance;

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private PreferenceHelper() {
    }

    private PreferenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        editor = prefs.edit();
    }

    /**
     * An instance created here has no prefs or editor until initDefault or openPrefs runs; any get
     * or put before that throws NullPointerException.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        return instance;
    }

    /**
     * The context is used only when this call creates the instance; later calls ignore it and
     * return the existing one.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    /**
     * Prepare preferences.
     *
     * @param context context
     */
    public void initDefault(Context context) {
        // An empty name makes openPrefs select the default preferences file.
        String prefsName = "";
        openPrefs(context, prefsName);
    }

    /**
     * Open storage preference file.
     *
     * @param context context
     * @param prefsName storage preference file.
     */
    public void openPrefs(Context context, String prefsName) {
        // Replaces both prefs and editor, so edits pending on the old editor are not carried over
        // to the new file.
        if (StringUtils.isEmpty(prefsName)) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        editor = prefs.edit();
    }

    /**
     * put encode string, store base64 encode binary.
     *
     * @param key key
     * @param value value
     */
    public void putEncodedString(String key, String value){
        // The bytes come from the platform default charset, which getEncodedString must match when
        // it decodes; a null value throws.
        String enCodeValue = new String(new Base64().encode(value.getBytes()));
        editor.putString(key, enCodeValue);
        editor.commit();
    }

    /**
     * put encode bytes, store base64 encode binary.
     *
     * @param key key
     * @param value value
     */
    public void putEncodedBytes(String key, byte[] value) {
        String enCodeValue = new String(new Base64().encode(value));
        editor.putString(key, enCodeValue);
        editor.commit();
    }

    /**
     * get encode string, store base64 encode binary.
     *
     * @param key key
     * @return value
     */
    public String getEncodedString(String key) {
        // A missing key reads as "", which decodes to an empty array and returns an empty string.
        byte[] b = new Base64().decode(prefs.getString(key, "").getBytes());
        return new String(b);
    }

    /**
     * get encode bytes, store base64 encode binary.
     *
     * @param key key
     * @return value
     */
    public byte[] getEncodedBytes(String key) {
        // A missing key yields an empty array, never null.
        return new Base64().decode(prefs.getString(key, "").getBytes());
    }

    /**
     * Remove a key value..
     *
     * @param key key.
     */
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * store prefs with map.
     *
     * @param prefs will store the data.
     */
    public void putAll(Map<String, Object> prefs) {
        // Here prefs is the map parameter, which shadows the field.
        Set<String> set = prefs.keySet();
        for (String key : set) {
            Object obj = prefs.get(key);
            if (obj instanceof  Integer) {
                putInt(key, (int)obj);
            } else if (obj instanceof Boolean) {
                putBoolean(key, (boolean)obj);
            } else if (obj instanceof String) {
                putString(key, (String)obj);
            } else if (obj instanceof Float) {
                putFloat(key, (float)obj);
            } else if (obj instanceof Long) {
                putLong(key, (long)obj);
            } else {
                // Anything else, including Double, null and collections, goes through Java
                // serialization; a value that is not Serializable is not stored.
                putObject(key, obj);
            }
        }

    }

    /**
     * get specified type value by key.
     *
     * @param key key.
     * @return result
     */
    public Object getValue(String key) {
        // Values come back in their stored type; objects saved through putObject come back as
        // their Base64 string.
        if (!prefs.contains(key)) {
            return null;
        } else {
            Map<String, ?> map = prefs.getAll();
            Set<? extends Map.Entry<String, ?>> set = map.entrySet();

            for (Map.Entry<String, ?> entry : set) {
                if (entry.getKey().equals(key)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * put int type data, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * put boolean type data, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * put string type data, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * put float type data, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * put long type data, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * put Object with Json formal saved, and save to cache immediately.
     *
     * @param key key
     * @param value value
     */
    public void putObjectAsJson(String key, Object value) {
        editor.putString(key, JsonUtil.toJson(value));
        editor.commit();
    }


    /**
     * get specified Json type value by key.
     *
     * @param key key.
     * @param type Json type.
     */
    public <T> T getJson(String key, Type type) {
        // A missing key gives null; a key holding a non-string value throws ClassCastException
        // from getString.
        if (prefs.contains(key)) {
            String json = getString(key);
            return JsonUtil.fromJson(json, type);
        }
        return null;
    }

    /**
     * get specified Json type value by key.
     *
     * @param key key.
     * @return Object.
     */
    public <T> T getJson(String key, Class<T> type) {
        // Same rules as the Type overload.
        if (prefs.contains(key)) {
            String json = getString(key);
            return JsonUtil.fromJson(json, type);
        }
        return null;
    }

    /**
     * Find preference item by key.
     *
     * @param key key.
     * @return specified preference.
     */
    public String getString(String key) {
        // Missing keys read as "", so callers cannot tell an absent key from an empty value.
        return prefs.getString(key, "");
    }

    /**
     * Find preference item by key.
     *
     * @param key key
     * @param defaultValue default value.
     * @return specified preference
     *
     */
    public String getStringWithDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Find preference item by key.
     *
     * @param key key.
     * @return specified preference.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * Find preference item by key.
     *
     * @param key key.
     * @return specified preference.
     */
    public boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * find specified int type data by the corresponding key.
     *
     * @param key key
     * @return target value.
     */
    public int getInt(String key) {
        // A missing key reads as 0.
        return prefs.getInt(key, 0);
    }

    /**
     * find specified int type data by the corresponding key.
     *
     * @param key key
     * @param defaultValue default value.
     * @return target value.
     */
    public int getIntWithDefault(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * find specified float type data by the corresponding key.
     *
     * @param key key
     * @param defaultValue default value.
     * @return target value.
     */
    public float getFloatWithDefault(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    /**
     * find specified long type data by the corresponding key.
     *
     * @param key key
     * @param defaultValue default value.
     * @return target value.
     */
    public long getLongWithDefault(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    /**
     * Store object, the object is cached with a byte array,
     * it has been automatically serialized.
     *
     * @param key key.
     * @param value value
     */
    public void putObject(String key, Object value) {
        // Failures are only logged; use putObjectSerialized to learn the outcome.
        putObjectSerialized(key, value, null);
    }

    /**
     * Serialize the object into a base64 string and report the outcome to the callback.
     */
    public void putObjectSerialized(String key, Object value, ResultCallback callback) {
        // Stays true unless serializing, encoding, storing or closing throws.
        boolean success = true;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(value);
            String bytesToString = new String(new Base64().encode(byteArrayOutputStream.toByteArray()));
            // Stored only after writeObject succeeds, so a failed serialization leaves any
            // previous value for the key in place.
            editor.putString(key, bytesToString);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                byteArrayOutputStream.close();
                if (objectOutputStream != null) {
                    objectOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        // The callback runs once, on the calling thread, after the commit, whatever the outcome.
        notifyCallback(callback, success);
    }

    /**
     * Get object.
     *
     * @param key key.
     * @param returnClass return Object type.
     * @return Object.
     */
    public <T> T getObject(String key, Class<T> returnClass){
        // Returns null when the key is absent, when deserialization fails, or when the object is
        // not a returnClass.
        if (prefs.contains(key)) {
            // A key holding a non-string value throws ClassCastException here, outside the try.
            String bytesString = prefs.getString(key, null);
            if (bytesString == null) {
                return null;
            }
            byte[] bytes = new Base64().decode(bytesString.getBytes());
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

            ObjectInputStream objectInputStream = null;

                try {
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    // A different type makes cast throw, and the catch turns that into a null
                    // result.
                    return returnClass.cast(objectInputStream.readObject());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        byteArrayInputStream.close();
                        if (objectInputStream != null) {
                            objectInputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
        }
        return null;
    }

    /**
     * Clear all caches.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    private void notifyCallback(ResultCallback callback, boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }

    /**
     * Receives the outcome of putObjectSerialized.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }
}
