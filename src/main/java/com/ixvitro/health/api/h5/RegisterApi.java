/*
 * Handles the registration-done call under the bridge name "register": it marks the user as logged
 * in, closes every open activity and opens the main screen before answering success.
 */
package com.ixvitro.health.api.h5;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.main.MainActivity;
import com.quick.core.util.app.AppManager;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONObject;

public class RegisterApi implements IBridgeImpl {

    public static String RegisterName = "register";

    public static void regSuccess(final IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        Activity activity = webLoader.getPageControl().getActivity();
        PreferenceHelper.getInstance().putBoolean("isLogin", true);
        // The activity reference taken above is still used to start MainActivity after all
        // activities are finished, so the main screen opens on a cleared stack.
        AppManager.getInstance().finishAllActivity();

        activity.startActivity(new Intent(activity, MainActivity.class));
        callback.applySuccess("");
    }


}
