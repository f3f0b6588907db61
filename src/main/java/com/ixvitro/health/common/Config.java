/*
 * Resolves the API and H5 base URLs from preferences, falling back to built-in defaults that it
 * then saves, and builds paths for an H5 page cached under the app cache directory. Every method
 * uses a context captured once when the class loads, so the class must not load before
 * ApplicationEx.onCreate has set its instance.
 */
package com.ixvitro.health.common;

import android.content.Context;

import com.ixvitro.health.R;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui2.StringUtils;
import com.ixvitro.health.ui2.file.FileUtil;

import java.io.File;

public class Config {

    public static final String SERVER_ADDRESS = "server_address";

    /**
     * The two derived strings below are built from this value when the class loads; changing it
     * later does not update them.
     */
    public static String WEBVIEW_CACHE_DIR = "webCache";

    public static String WEBVIEW_PAGE_CACHE_PATH = WEBVIEW_CACHE_DIR + "/" + "chengshi" + "/" + "index.html";

    public static String WEBVIEW_PAGE_CACHE_URL = WEBVIEW_CACHE_DIR + "/" + "chengshi" + "/" + "index.html#/";

    /**
     * Taken from ApplicationEx.getInstance() during class initialisation; if Config loads first,
     * this is null and every method that uses the context fails.
     */
    private static final Context context = ApplicationEx.getInstance();

    public static String getBaseRequestUrl() {
        return getBaseUrl();
    }

    public static String getWebPageUrl() {
        // isDebug always returns false, so callers get the fixed H5 address below.
        if (Config.isDebug()) {
            return getWebUrl();
        }
        else {
            return "https://h5.sample.example/#/";
        }
    }

    public static String getBaseUrl() {
        String serverAddress;
        // In custom mode a missing trailing slash is added, for example "host/api" becomes
        // "host/api/"; an unset custom entry comes back as "" and becomes "/".
        if (isCustomBaseUrl()) {
            serverAddress = PreferenceHelper.getInstance().getString(context.getString(R.string.debug_key_custom_server_address));
            if (!serverAddress.endsWith("/")) {
                serverAddress = serverAddress.concat("/");
            }
        }
        else {
            serverAddress = PreferenceHelper.getInstance().getString(context.getString(R.string.debug_key_server_address));
            // The default is written back so that later reads of this key find a stored address.
            if (StringUtils.isEmpty(serverAddress)) {
                serverAddress = "https://api.sample.example/Template/";
                PreferenceHelper.getInstance().putString(context.getString(R.string.debug_key_server_address), serverAddress);
            }
        }
        return serverAddress;
    }

    public static String getWebUrl() {
        String serverAddress;
        // Follows the same pattern as getBaseUrl, using the custom-web and web-address preference
        // keys.
        if (isCustomWebUrl()) {
            serverAddress = PreferenceHelper.getInstance().getString(context.getString(R.string.debug_key_custom_web_server_address));
            if (!serverAddress.endsWith("/")) {
                serverAddress = serverAddress.concat("/");
            }
        }
        else {
            serverAddress = PreferenceHelper.getInstance().getString(context.getString(R.string.debug_key_web_server_address));
            if (StringUtils.isEmpty(serverAddress)) {
                serverAddress = "https://h5.sample.example/#/";
                PreferenceHelper.getInstance().putString(context.getString(R.string.debug_key_web_server_address), serverAddress);
            }
        }
        return serverAddress;
    }

    public static boolean isDebug() {
        return false;
    }

    public static boolean isCustomBaseUrl() {
        return PreferenceHelper.getInstance().getBooleanWithDefault(context.getString(R.string.debug_key_used_custom_server_address), false);
    }

    public static boolean isCustomWebUrl() {
        return PreferenceHelper.getInstance().getBooleanWithDefault(context.getString(R.string.debug_key_used_custom_web_server_address), false);
    }

    public static String getH5CacheDir() {
        return context.getCacheDir().getAbsolutePath() + File.separator + WEBVIEW_CACHE_DIR;
    }

    public static String getH5PageCacheFile() {
        return context.getCacheDir().getAbsolutePath() + File.separator + WEBVIEW_PAGE_CACHE_PATH;
    }

    public static String getH5PageCacheUrl() {
        return "file://" + context.getCacheDir().getAbsolutePath() + File.separator + WEBVIEW_PAGE_CACHE_PATH;
    }

    public static String getH5PageUrl() {
        String url;
        if (FileUtil.fileExists(getH5PageCacheFile())) {
            url = "file://" + context.getCacheDir().getAbsolutePath() + File.separator + WEBVIEW_PAGE_CACHE_URL;
        }
        else {
            url = Config.getWebUrl();
        }
        return url;
    }
}
