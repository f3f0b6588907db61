// Stand-in for the Weibo SDK 4 entry WbSdk: records the app's registration; talks to no Weibo server.
package com.sina.weibo.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
        Log.i("WbSdk", "installed for app key " + authInfo.getAppKey());
    }

    /**
     * True when the Weibo app (package com.sina.weibo) is installed.
     */
    public static boolean isWbInstall(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
