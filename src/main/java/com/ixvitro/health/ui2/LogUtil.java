package com.ixvitro.health.ui2;

import android.util.Log;

/**
 * Logs only while debug is on (ApplicationEx turns it off).
 */
public class LogUtil {
    private static final String TAG = "IxviTro";
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String msg) {
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if (sDebug) {
            Log.d(TAG, msg);
        }
    }
}
