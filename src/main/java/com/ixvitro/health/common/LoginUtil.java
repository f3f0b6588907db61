/*
 * Ends the signed-in session: logout closes the activities tracked by AppManager, deletes the
 * stored login keys, then opens the default login screen.
 */
package com.ixvitro.health.common;

import android.content.Context;
import android.content.Intent;

import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.login.LoginDefaultActivity;
import com.quick.core.util.app.AppManager;

public class LoginUtil {

    private static LoginUtil instance = null;

    private LoginUtil() {
    }

    public static LoginUtil getInstance() {
        if (instance == null) {
            instance = new LoginUtil();
        }
        return instance;
    }

    public void logout(Context context) {
        AppManager.getInstance().finishAllActivity();
        removeLogoutSP();
        Intent intent = new Intent(context, LoginDefaultActivity.class);
        // NEW_TASK lets the login screen start from a non-activity context such as the
        // application, and CLEAR_TOP closes any activities stacked above an existing login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Removes the four keys that hold login state: isLogin, auth, auth2 and user.
     */
    public void removeLogoutSP() {
        PreferenceHelper.getInstance().remove("isLogin");
        PreferenceHelper.getInstance().remove("auth");
        PreferenceHelper.getInstance().remove("auth2");
        PreferenceHelper.getInstance().remove("user");

    }
}
