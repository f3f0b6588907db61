/*
 * Implements exit on a second back press. The first press shows a toast and stores its time in a
 * static field, and a second press within 2000 ms calls AppStateChecker.exitApp.
 */
package com.ixvitro.health.common;

import android.app.Activity;

import com.ixvitro.health.activity.AppStateChecker;
import com.ixvitro.health.ui2.ToastUtil;

public class AppDoubleBackExit {

    private static long cacheMillisecond;

    public static void onBack(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        long nowMillisecond = System.currentTimeMillis();
        if (cacheMillisecond == 0) {
            ToastUtil.INSTANCE.showToast("再按一次退出程序");
            cacheMillisecond = nowMillisecond;
            return;
        }
        // For example, with a stored time of 10000, a press at 11500 gives 1500 and exits; a press
        // at 12500 gives 2500, so the toast shows again and 12500 becomes the new start.
        if (nowMillisecond - cacheMillisecond <= 2000) {
            AppStateChecker.exitApp(activity);
        }else{
            ToastUtil.INSTANCE.showToast("再按一次退出程序");
            cacheMillisecond = nowMillisecond;
        }
    }
}
