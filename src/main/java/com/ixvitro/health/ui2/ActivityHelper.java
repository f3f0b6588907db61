package com.ixvitro.health.ui2;

import android.app.Activity;
import android.app.Application;

import com.quick.core.util.app.AppManager;

/**
 * Makes a screen that is building itself the current activity, the one API calls bind to, before
 * its first call goes out. The application's own lifecycle callbacks keep it current afterwards.
 */
public class ActivityHelper {

    public static void init(Application application, Activity activity) {
        AppManager.getInstance().setCurrentActivity(activity);
    }
}
