// Stand-in for Bugly's CrashReport: logs what would be reported and uploads nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static UserStrategy sStrategy;

    public static class UserStrategy {
        private String mAppChannel;
        private String mAppVersion;
        private String mAppPackageName;
        private boolean mUploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            mAppChannel = appChannel;
        }

        public void setAppVersion(String appVersion) {
            mAppVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            mAppPackageName = appPackageName;
        }

        public void setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
        }

        @Override
        public String toString() {
            return mAppPackageName + " " + mAppVersion + " channel " + mAppChannel + " upload process " + mUploadProcess;
        }
    }

    /**
     * Only logs the flag, unlike Bugly, which uses it to mark this device as a development device
     * in its reports.
     */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        Log.i(TAG, "development device: " + isDevelopmentDevice);
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
        Log.i(TAG, "init app " + appId + " (" + strategy + "), debug " + isDebug);
    }

    /**
     * Only logs, unlike Bugly, which sends the caught exception to its crash report service.
     */
    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "would report to app " + sAppId + " (" + sStrategy + "), not sent", throwable);
    }
}
