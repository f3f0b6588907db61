// Stand-in for the hss01248 dialog library's current-activity holder (obfuscated names kept as the app calls them).
package com.hss01248.dialog;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class c_2 {
    private static final c_2 sInstance = new c_2();
    private WeakReference<Activity> mActivity = new WeakReference<>(null);

    public static c_2 a() {
        return sInstance;
    }

    public void a(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    Activity b() {
        return mActivity.get();
    }
}
