// Stand-in for TodayStepCounter's TodayStepManager (sets up the channel of the step notification).
package com.today.step.lib;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Creates the step notification channel on Android 8.0+ only; starts no service.
 */
public class TodayStepManager {
    static final String CHANNEL_ID = "today_step";

    public static void init(Application application) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
        }
    }
}
