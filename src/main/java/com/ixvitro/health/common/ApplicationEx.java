/*
 * Application subclass that, in onCreate, sets up push, crash reporting, preferences, toasts, the
 * JS bridge, the HTTP clients and the step-counter service, and tracks the current activity
 * through lifecycle callbacks. It publishes itself in a static field that Config reads when that
 * class loads, and Config in turn reads PreferenceHelper, so the order of steps in onCreate
 * matters. It also caches two auth strings that load lazily from preferences, and holds the
 * step-service binder once the service is bound.
 */
package com.ixvitro.health.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import app.hooks.GlobalHooks;

import cn.jpush.android.api.JPushInterface;

import com.hss01248.dialog.c_2;
import com.hss01248.dialog.e_2;
import com.ixvitro.health.R;
import com.ixvitro.health.api.h5.AuthApi;
import com.ixvitro.health.api.h5.PageApi;
import com.ixvitro.health.api.h5.UtilApi;
import com.ixvitro.health.network.HttpClientManager;
import com.ixvitro.health.network.RetrofitManager;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui2.LogUtil;
import com.ixvitro.health.ui2.StringUtils;
import com.ixvitro.health.ui2.ToastUtil;
import com.ixvitro.health.activity.AppStateChecker;
import com.quick.core.application.FrmApplication;
import com.quick.core.baseapp.theme.BaseThemeControl;
import com.quick.core.ui.app.ThemeBean;
import com.quick.core.util.app.AppManager;
import com.quick.jsbridge.bridge.JSBridge;
import com.tencent.bugly.crashreport.CrashReport;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ApplicationEx extends FrmApplication implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and null before that, so anything that reads it during class loading, such
     * as Config's static context, must run after onCreate.
     */
    private static ApplicationEx instance;

    private ISportStepInterface iSportStepInterface;

    private String auth;

    private String auth2;

    public static ApplicationEx getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes held in secondary dex files can be loaded
        // once onCreate starts.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the Config call at the H5 URL step, because Config captures its static
        // context from getInstance() when it first loads.
        instance = this;

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        initCrashReport();

        LogUtil.setDebug(false);
        // Preferences must be open before Config is used below, since getBaseUrl and getH5PageUrl
        // read preference entries and may write them.
        PreferenceHelper.getInstance().initDefault(this);
        ToastUtil.INSTANCE.init(this);
        e_2.a(this);
        registerActivityLifecycleCallbacks(this);

        initTheme();

        JSBridge.register(AuthApi.RegisterName, AuthApi.class);
        JSBridge.register(PageApi.RegisterName, PageApi.class);
        JSBridge.register(UtilApi.RegisterName, UtilApi.class);

        PageApi.H5_PAGE_URL = Config.getH5PageUrl();

        // Both clients get the same base URL; if no address is stored yet, Config writes its
        // default into preferences during the first of these calls.
        RetrofitManager.getInstance().init(this, Config.getBaseRequestUrl(), true, true);
        HttpClientManager.getInstance().init(this, Config.getBaseRequestUrl());

        initStepCounter();

        GlobalHooks.install(new GlobalHooks.DefaultHook());
    }

    /**
     * Builds a crash-report strategy whose channel and app id come from manifest meta-data, read
     * through AppStateChecker under the keys CHANNEL_ID and BUGLY_APPID.
     */
    private void initCrashReport() {
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(AppStateChecker.getMetaData(context, "CHANNEL_ID"));  //设置渠道
        strategy.setAppVersion("2.1.3");
        strategy.setAppPackageName("com.ixvitro.health");
        // Uploads only from the process whose cmdline equals the package name, or when the name
        // can't be read; a process with a suffixed name does not upload.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        CrashReport.setIsDevelopmentDevice(context, false);
        CrashReport.initCrashReport(context, AppStateChecker.getMetaData(context, "BUGLY_APPID"), false, strategy);
    }

    /**
     * Returns null when the cmdline file can't be opened or read; the reader is closed in finally
     * on both the success and the failure path.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds NUL-separated arguments with no newline, so readLine returns all of
            // it; trim removes the trailing NUL characters because they are below U+0020, e.g.
            // "com.ixvitro.health\0" becomes "com.ixvitro.health".
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    private void initTheme() {
        List<ThemeBean> list = new ArrayList<>();
        ThemeBean themeDefault = new ThemeBean();
        themeDefault.themeId = "theme_default";
        themeDefault.topbarImage = R.color.white;
        themeDefault.topbarBackImage = R.drawable.ic_back;
        themeDefault.topbarFilterColor = R.color.font_black_4a4a4a;
        list.add(themeDefault);
        BaseThemeControl.getInstance().initTheme(list);
    }

    /**
     * The service is started as well as bound so that it keeps running apart from this binding;
     * the method is public and is called again from onServiceDisconnected.
     */
    public void initStepCounter() {
        TodayStepManager.init(this);
        Intent bindIntent = new Intent(this, TodayStepService.class);
        startService(bindIntent);
        bindService(bindIntent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Stores the proxy that getSportStepInterface returns; until this runs, that
                // getter returns null.
                iSportStepInterface = ISportStepInterface.Stub.asInterface(service);
                try {
                    iSportStepInterface.getCurrentTimeSportStep();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Each disconnect drops this binding, then starts and binds again.
                unbindService(this);
                initStepCounter();
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Both created and resumed record the activity, so the stored current activity follows
        // whichever one came to the front last.
        AppManager.getInstance().setCurrentActivity(activity);
        c_2.a().a(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppManager.getInstance().setCurrentActivity(activity);
        c_2.a().a(activity);
        // Each resume sets the launcher badge count back to 0.
        ShortcutBadger.applyCount(this, 0);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public ISportStepInterface getSportStepInterface() {
        return iSportStepInterface;
    }

    /**
     * Loads lazily from the AUTH preference key whenever StringUtils.isEmpty reports the field
     * empty; because PreferenceHelper.getString returns "" for a missing key, an absent value is
     * read again on every call.
     */
    public String getAuth() {
        if (StringUtils.isEmpty(auth)) {
            auth = PreferenceHelper.getInstance().getString(Constants.Preferences.AUTH);
        }
        return auth;
    }

    /**
     * Changes only the in-memory field; nothing here writes to preferences, and getAuth returns
     * this value for as long as it is non-empty.
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * Uses the same lazy pattern as getAuth, with the AUTH2 key.
     */
    public String getAuth2() {
        if (StringUtils.isEmpty(auth2)) {
            auth2 = PreferenceHelper.getInstance().getString(Constants.Preferences.AUTH2);
        }
        return auth2;
    }

    public void setAuth2(String auth2) {
        this.auth2 = auth2;
    }


}
