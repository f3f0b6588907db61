// Stand-in for the JPush client SDK: keeps the push switch and a registration id; connects to no push server.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean sDebugMode;

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * Assigns the registration id once per install (kept in the stand-in's own preferences).
     */
    public static void init(Context context) {
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("registration_id")) {
            preferences.edit().putString("registration_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        log("init, registration id " + getRegistrationID(context) + ", nothing sent");
    }

    public static void resumePush(Context context) {
        preferences(context).edit().putBoolean("stopped", false).apply();
        log("resumePush, nothing sent");
    }

    public static void stopPush(Context context) {
        preferences(context).edit().putBoolean("stopped", true).apply();
        log("stopPush, nothing sent");
    }

    public static boolean isPushStopped(Context context) {
        return preferences(context).getBoolean("stopped", false);
    }

    /**
     * "" until init has run.
     */
    public static String getRegistrationID(Context context) {
        return preferences(context).getString("registration_id", "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    private static void log(String message) {
        if (sDebugMode) {
            Log.d(TAG, message);
        }
    }
}
