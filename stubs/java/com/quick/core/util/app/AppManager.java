// Stand-in for QuickHybrid's AppManager: the stack of open activities and the current one.
package com.quick.core.util.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppManager {

    private static AppManager instance;

    private final List<Activity> mActivities = new ArrayList<>();

    private Activity mCurrentActivity;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
