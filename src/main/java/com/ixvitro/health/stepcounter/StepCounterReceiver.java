/*
 * Reacts to the step counter's click broadcast by opening MainActivity, only when the app is not
 * in the foreground; otherwise it does nothing.
 */
package com.ixvitro.health.stepcounter;

import android.content.Context;
import android.content.Intent;

import com.ixvitro.health.activity.AppStateChecker;
import com.ixvitro.health.ui.main.MainActivity;
import com.today.step.lib.BaseClickBroadcast;

public class StepCounterReceiver extends BaseClickBroadcast {
    private static final String TAG = "StepCounterReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 应用不在前台时，唤起主界面
        if (!AppStateChecker.isAppInForeground(context)) {
            Intent agentIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is required when starting from a receiver context; CLEAR_TOP removes
            // screens above an existing MainActivity.
            agentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(agentIntent);
        }
    }
}
