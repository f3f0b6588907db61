// Stand-in for TodayStepCounter's BaseClickBroadcast (receiver of a click on the step notification).
package com.today.step.lib;

import android.content.BroadcastReceiver;

public abstract class BaseClickBroadcast extends BroadcastReceiver {
    // TodayStepService's notification click broadcasts this action to the app's own package.
    public static final String ACTION = "com.today.step.lib.ACTION_NOTIFICATION_CLICK";
}
