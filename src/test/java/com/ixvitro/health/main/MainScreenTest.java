/*
 * Runs MainActivity and the screens around it against the test server. The tests cover the tab
 * pages and switching between them, the 84-day limit on the group tab, red-point badges, silent
 * login, the relogin path, the permission dialog, H5 package updates, back handling in the page
 * container, HomeActivity, a step notification click and the push registration id. Most tests sign
 * a user in, then open() builds MainActivity and waits for its page adapter. Web pages are driven
 * through callPage, and idle() runs main-looper work left by tab taps and RxBus events.
 */
package com.ixvitro.health.main;

import static com.ixvitro.health.TestSupport.callPage;
import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.signIn;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ixvitro.health.R;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.entity.response.LoginEntity;
import com.ixvitro.health.model.LabelBean;
import com.ixvitro.health.permission.PermissionDialog;
import com.ixvitro.health.permission.PermissionUtil;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.rx.RxBus;
import com.ixvitro.health.ui.HomeActivity;
import com.ixvitro.health.ui.WebViewActivity;
import com.ixvitro.health.ui.login.LoginDefaultActivity;
import com.ixvitro.health.ui.main.MainActivity;
import com.ixvitro.stub.ApiServer;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickFragment;
import com.today.step.lib.BaseClickBroadcast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The tests send broadcasts through this application and read started activities from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MainActivity as the app starts it, once its pages are built; the H5 package is taken as current. */
    private MainActivity open() throws Exception {
        PreferenceHelper.getInstance().putString("h5_cache_version", server().h5Version);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The adapter appears only once the pages are built, so the test polls for it.
        waitUntil(() -> activity.getAdapter() != null);
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastUrl(QuickFragment page) {
        return shadowOf(page.getQuickWebView()).getLastLoadedUrl();
    }

    @Test
    public void tabsShowTheirPagesAndSwitch() throws Exception {
        signIn("13900060001", 1);
        MainActivity main = open();
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // A user registered one day ago gets all four pages, including the group tab.
        assertEquals(4, main.getAdapter().getCount());
        // The home page loads index/home under the H5 base URL.
        assertEquals(Config.getH5PageUrl() + "index/home", lastUrl(main.getHomeFragment()));

        navigation.setSelectedItemId(R.id.navigation_group);
        idle();
        assertEquals(2, pager.getCurrentItem());
        // Showing the group tab makes its page refresh through JavaScript instead of reloading its
        // URL.
        assertEquals("javascript:window.refreshData();", lastUrl(main.getGroupFragment()));
        // A LabelBean posted on RxBus selects a tab by name: data moves the pager to page 1 and
        // checks the matching menu item.
        RxBus.getInstance().post(new LabelBean("data"));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(navigation.getMenu().findItem(R.id.navigation_data).isChecked());
    }

    @Test
    public void groupTabOnlyInTheFirst84Days() throws Exception {
        signIn("13900060002", 100);
        // Past day 84 the group tab is dropped, but the first opening has no cached user yet and
        // so still builds four pages.
        assertEquals(4, open().getAdapter().getCount()); // no cached user: the layout with the group tab came first
        MainActivity again = open(); // the user is cached now
        BottomNavigationView navigation = again.findViewById(R.id.navigation);
        assertNull(navigation.getMenu().findItem(R.id.navigation_group));
        navigation.setSelectedItemId(R.id.navigation_my);
        // Without the group tab, the my tab becomes page 2.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void redPointsBadgeTheTabsNotShowing() throws Exception {
        ApiServer.User user = signIn("13900060003", 1);
        // Keys are categories and values are counts: category 3 shows on the group badge and
        // category 4 on the my badge, as the wait below checks. Category 2 is only handed to the
        // home page.
        user.redPoints.put(2, 1);
        user.redPoints.put(3, 2);
        user.redPoints.put(4, 5);
        MainActivity main = open();
        waitUntil(() -> main.getBadgeGroup().getBadgeNumber() == 2 && main.getBadgeMy().getBadgeNumber() == 5);
        // The page call returns the red points as a JSON string inside JSON, which is why the
        // quotes around category are escaped.
        assertTrue(callPage(main.getHomeFragment(), "util", "getTaskRedPoints", "{}").contains("\\\"category\\\":2"));
        // Removing type 4 from the my page clears its badge at once.
        callPage(main.getMyFragment(), "util", "removeRedPoint", "{\"type\":4}");
        assertEquals(0, main.getBadgeMy().getBadgeNumber());

        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_group);
        // Tapping the group tab fetches the counts again, which restores the my badge to 5 while
        // the group tab's own badge stays at 0.
        waitUntil(() -> main.getBadgeMy().getBadgeNumber() == 5); // fetched again on the tap
        assertEquals(0, main.getBadgeGroup().getBadgeNumber());
        RxBus.getInstance().post(new LabelBean("group"));
        // Posting the group label clears category 3 on the server.
        waitUntil(() -> user.redPoints.get(3) == 0);
    }

    @Test
    public void silentLoginAndUserInfoAndSettingUpTheUserOnce() throws Exception {
        ApiServer.User user = signIn("13900060004", 1);
        // Silent login at start issues a new token, so the old one is kept here to see it change.
        String firstAuth = user.auth;
        // This flag makes the start open the registration page.
        user.needSetUserInfo = 1;
        open();
        waitUntil(() -> !firstAuth.equals(ApplicationEx.getInstance().getAuth()));
        assertEquals(user.auth2, PreferenceHelper.getInstance().getString("auth2"));
        // The stored user's name is the mobile number.
        assertEquals(user.mobile, PreferenceHelper.getInstance().getObject("user", LoginEntity.class).getUserInfo().getName());

        Intent reg = shadowOf(app).getNextStartedActivity();
        assertEquals(Config.getH5PageUrl() + "reg/index", ((QuickBean) reg.getSerializableExtra("bean")).pageUrl);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, reg).setup().get();
        callPage((QuickFragment) page.getSupportFragmentManager().findFragmentById(R.id.frgContent),
                "util", "setNeedsUserInfoSuccess", "{}");
        // Once the page has reported success, a new start opens nothing, so the user is set up
        // only once.
        open();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void reloginCodeEndsOnTheLoginScreen() throws Exception {
        // The activity is built without signing in, as on a new install.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // a new install
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginDefaultActivity.class.getName(), next[0].getComponent().getClassName());
        // Main finishes after starting the default login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void permissionDialogOnFirstStartOnly() throws Exception {
        signIn("13900060006", 1);
        MainActivity main = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first start shows the PermissionDialog.
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog's positive button asks for permissions under PermissionUtil.REQUEST_CODE.
        assertEquals(PermissionUtil.REQUEST_CODE, shadowOf(main).getLastRequestedPermission().requestCode);
        main.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE, new String[]{"android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied permission brings a toast saying that some features will not work.
        assertEquals("部分权限未授予，相关功能将无法使用", ShadowToast.getTextOfLatestToast());
        open();
        // The second start shows no new dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newH5PackageIsUnpackedAndTheTabsReloadFromIt() throws Exception {
        signIn("13900060007", 1);
        // A version that differs from the stored one makes the app fetch and unpack the new
        // package.
        server().h5Version = "main-7";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "main-7".equals(PreferenceHelper.getInstance().getString("h5_cache_version")));
        waitUntil(() -> (Config.getH5PageUrl() + "index/my").equals(lastUrl(main.getMyFragment())));
        // After unpacking, the base URL points at local files, and the cache file holds content
        // naming the new version.
        assertTrue(Config.getH5PageUrl().startsWith("file://"));
        assertTrue(new String(Files.readAllBytes(new File(Config.getH5PageCacheFile()).toPath()), "UTF-8").contains("main-7"));
    }

    @Test
    public void pageContainerShowsTheBeanPageAndBackGoesBackOrCloses() throws Exception {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("bean", new QuickBean("https://h5.app.example/#/a"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = ((QuickFragment) page.getSupportFragmentManager().findFragmentById(R.id.frgContent)).getQuickWebView();
        assertEquals("https://h5.app.example/#/a", shadowOf(webView).getLastLoadedUrl());
        // With history in the web view, back goes back once and keeps the screen open.
        shadowOf(webView).setCanGoBack(true); // the page went on to another
        page.onBackPressed();
        // getGoBackInvocations counts the goBack calls made on the web view.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void homeActivityStartsAndSwitchesTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my);
        // In HomeActivity the my tab is page 3.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void stepNotificationClickBringsUpMainActivityFromTheBackground() {
        Intent click = new Intent(BaseClickBroadcast.ACTION).setPackage(app.getPackageName());
        app.sendBroadcast(click);
        idle();
        // While the process counts as foreground, the click starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity()); // in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        // Marking the process as cached puts the app in the background, so the next click brings
        // MainActivity up.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        app.sendBroadcast(click);
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeDataReportsThePushRegistrationId() throws Exception {
        ApiServer.User user = signIn("13900060010", 1);
        open();
        // The registration id comes from the push library; the wait passes once it is non-empty
        // and the server holds it as the user's push token.
        String id = JPushInterface.getRegistrationID(app);
        waitUntil(() -> !id.isEmpty() && id.equals(user.pushToken));
    }
}
