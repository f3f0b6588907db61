// Stand-in for QuickHybrid's StatusBarUtil: a solid status bar drawn by the window, content below it.
package com.quick.core.util.statusbar;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void initStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }
}
