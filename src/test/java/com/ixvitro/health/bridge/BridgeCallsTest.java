/*
 * Robolectric tests of the JavaScript bridge a page uses. Each test opens a page in
 * WebViewActivity, posts calls as the page's WebView would, and parses the javascript answer into
 * a JSON object whose code is 1 on success and 0 on failure. The server and preferences are shared
 * across the run, so each test that signs in uses its own mobile number. Modules such as push,
 * step, register and pickWeight are registered through auth config before they are called.
 */
package com.ixvitro.health.bridge;

import static com.ixvitro.health.TestSupport.answerTo;
import static com.ixvitro.health.TestSupport.callPage;
import static com.ixvitro.health.TestSupport.postPageCall;
import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.signIn;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.ixvitro.health.R;
import com.ixvitro.health.api.h5.PageApi;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.WebViewActivity;
import com.ixvitro.health.ui.login.LoginDefaultActivity;
import com.ixvitro.health.ui.main.MainActivity;
import com.ixvitro.stub.ApiServer;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickFragment;
import com.zkk.view.rulerview.RulerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    /**
     * The application Robolectric created; started activities and system services are read through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A page shown as the app shows one: WebViewActivity with its QuickBean under "bean". */
    private QuickFragment page() {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("bean", new QuickBean(PageApi.H5_PAGE_URL + "index/home"));
        // setup() takes the activity up to resumed, so the fragment in frgContent and its WebView
        // exist before any call is posted.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return (QuickFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgContent);
    }

    /** The {callbackId, code, msg, result} the page's JSBridge.onAnswer gets. */
    private static JSONObject answer(String js) throws Exception {
        // The answer is a javascript call with one JSON argument; the text between the first '('
        // and the last ')' is that argument, so f({"code":1}) gives {"code":1}.
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }

    private static JSONObject call(QuickFragment page, String api, String method, String params) throws Exception {
        return answer(callPage(page, api, method, params));
    }

    @Test
    public void tokensAreAnsweredAndRefreshedFromTheServer() throws Exception {
        ApiServer.User user = signIn("13982080001", 1);
        QuickFragment page = page();
        JSONObject tokens = call(page, "auth", "getToken", "{}").getJSONObject("result");
        assertEquals(user.auth, tokens.getString("auth"));
        assertEquals(user.auth2, tokens.getString("auth2"));

        String oldAuth = user.auth;
        // refreshToken makes the server issue a new auth on the same user object, and the app both
        // answers it and saves it to preferences.
        JSONObject refreshed = call(page, "auth", "refreshToken", "{}");
        assertEquals(1, refreshed.getInt("code"));
        assertNotEquals(oldAuth, user.auth);
        assertEquals(user.auth, refreshed.getJSONObject("result").getString("auth"));
        assertEquals(user.auth2, PreferenceHelper.getInstance().getString("auth2"));
    }

    @Test
    public void logoutClearsThePushTokenAndOpensLoginWhateverTheAnswer() throws Exception {
        ApiServer.User user = signIn("13982080002", 1);
        user.pushToken = "device";
        QuickFragment page = page();
        assertEquals(1, call(page, "auth", "logout", "{}").getInt("code"));
        assertNull(user.pushToken);
        assertFalse(PreferenceHelper.getInstance().getBoolean("isLogin"));
        assertEquals(LoginDefaultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        signIn("13982080003", 1);
        // The push token upload fails once with 500. Logout still answers 1 and opens login, so
        // the failed upload does not block signing out.
        server().failOnce("/api/pub/uploadpushtoken", 500);
        assertEquals(1, call(page(), "auth", "logout", "{}").getInt("code"));
        assertEquals(LoginDefaultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void configRegistersListedApisThenPushSwitches() throws Exception {
        QuickFragment page = page();
        assertEquals(1, call(page, "auth", "config", "{\"jsApiList\":[\"push\"]}").getInt("code"));
        assertEquals(1, call(page, "push", "setPush", "{\"open\":false}").getInt("code"));
        // Switching push off both stops the push service and stores push_switch as false. Each
        // default given to getBooleanWithDefault is the opposite of the expected value, so a
        // missing key would fail the check.
        assertTrue(JPushInterface.isPushStopped(app));
        assertFalse(PreferenceHelper.getInstance().getBooleanWithDefault("push_switch", true));
        call(page, "push", "setPush", "{\"open\":true}");
        assertFalse(JPushInterface.isPushStopped(app));
        assertTrue(PreferenceHelper.getInstance().getBooleanWithDefault("push_switch", false));

        // A name the modules file lacks is left unregistered, so the page's calls to it fail.
        assertEquals(1, call(page, "auth", "config", "{\"jsApiList\":[\"nosuch\"]}").getInt("code"));
        // Config still answers 1 for the unknown name; the failure only shows on the call itself.
        assertEquals(0, call(page, "nosuch", "any", "{}").getInt("code"));
    }

    @Test
    public void pageOpensARouteAndCloses() throws Exception {
        QuickFragment page = page();
        // A relative pageUrl is resolved against the h5 base and opened in a new WebViewActivity,
        // carried in the bean extra.
        call(page, "page", "open", "{\"pageUrl\":\"reg/index\"}");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(PageApi.H5_PAGE_URL + "reg/index", ((QuickBean) opened.getSerializableExtra("bean")).pageUrl);
        call(page, "page", "close", "{}");
        assertTrue(page.getActivity().isFinishing());
    }

    @Test
    public void taskRedPointsAreAnsweredOnce() throws Exception {
        // The red points are seeded straight into preferences, as a JSON list of category and
        // count.
        PreferenceHelper.getInstance().putString("task_red_points", "[{\"category\":4,\"count\":2}]");
        QuickFragment page = page();
        assertEquals(2, new JSONArray(call(page, "util", "getTaskRedPoints", "{}").getString("result")).getJSONObject(0).getInt("count"));
        // The first call hands over the stored points and the second gets an empty list, so
        // reading the points consumes them.
        assertEquals("[]", call(page, "util", "getTaskRedPoints", "{}").getString("result"));
    }

    @Test
    public void removeRedPointHidesTheMainScreensBadge() throws Exception {
        // The server user gets 2 red points in category 4; the main screen fetches them onto its
        // "my" badge, which waitUntil polls for.
        signIn("13982080004", 1).redPoints.put(4, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.getBadgeMy().getBadgeNumber() == 2 && ((View) main.getBadgeMy()).getVisibility() == View.VISIBLE);
        // The call goes through the fragment hosted by MainActivity, and the badge is hidden at
        // once, with no wait.
        call(main.getMyFragment(), "util", "removeRedPoint", "{\"type\":4}");
        assertEquals(View.INVISIBLE, ((View) main.getBadgeMy()).getVisibility());
    }

    /** Drags the picker's ruler by that many ticks to the left, then presses its button; the page's answer. */
    private JSONObject pick(QuickFragment page, String api, String method, String params, int ruler, int ticks) throws Exception {
        // The call is posted without waiting, because the picker answers only when its button is
        // pressed; the id later picks out that answer.
        String id = postPageCall(page, api, method, params);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        RulerView rulerView = dialog.findViewById(ruler);
        rulerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 10, 0));
        // A down at x=400, then a move of ticks × STEP_PX to the left; a negative ticks count
        // drags to the right.
        rulerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400 - ticks * RulerView.STEP_PX, 10, 0));
        dialog.findViewById(R.id.record).performClick();
        // Pressing record both dismisses the dialog and sends the picked value.
        assertFalse(dialog.isShowing());
        return answer(answerTo(page, id)).getJSONObject("result");
    }

    @Test
    public void pickersAnswerTheDraggedValue() throws Exception {
        QuickFragment page = page();
        // Starting from 1500 steps, 3 ticks to the left give 1800, so one tick is 100 steps here.
        assertEquals(1800, pick(page, "util", "showStepPickerView", "{\"defaultSteps\":1500}", R.id.ruler_steps, 3).getDouble("steps"), 0);
        call(page, "auth", "config", "{\"jsApiList\":[\"pickWeight\"]}");
        // Starting from 60, 5 ticks to the right give 59.5, so one tick is 0.1 and dragging right
        // lowers the value.
        assertEquals(59.5, pick(page, "pickWeight", "show", "{\"current\":60}", R.id.ruler_weight, -5).getDouble("weight"), 0.001);
    }

    @Test
    public void resourcePathIsTheCachedPageOrAFailure() throws Exception {
        File cached = new File(Config.getH5PageCacheFile());
        cached.delete(); // the main screen of an earlier test may have downloaded the pages
        QuickFragment page = page();
        // With no cached file, the call fails with code 0.
        assertEquals(0, call(page, "util", "getResourcePath", "{}").getInt("code"));
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertEquals("file://" + cached, call(page, "util", "getResourcePath", "{}").getJSONObject("result").getString("path"));
        // Deleted again so that later tests start without the cached file.
        cached.delete();
    }

    @Test
    public void regSuccessSignsInAndRestartsOnMain() throws Exception {
        QuickFragment page = page();
        call(page, "auth", "config", "{\"jsApiList\":[\"register\"]}");
        // regSuccess takes no params; it marks the user signed in, finishes the page's activity
        // and starts MainActivity.
        call(page, "register", "regSuccess", "{}");
        assertTrue(PreferenceHelper.getInstance().getBoolean("isLogin"));
        assertTrue(page.getActivity().isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stepQueriesAnswerTheSensorsCount() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        // Three readings of the cumulative step counter; the day's count is the last minus the
        // first, 1500 − 1000 = 500.
        for (float reading : new float[]{1000, 1300, 1500}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)).setValues(new float[]{reading}).build());
        }
        // Same yyyy-MM-dd form as the keys the step module uses for its days.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        QuickFragment page = page();
        call(page, "auth", "config", "{\"jsApiList\":[\"step\"]}");
        String day = "[{\"date\":\"" + today + "\",\"steps\":500}]";
        assertEquals(day, call(page, "step", "getCurrentSportStep", "{}").getString("result"));
        assertEquals(day, call(page, "step", "getSportStepByDate", "{\"date\":\"" + today + "\"}").getString("result"));
        // A date with no record answers an empty object rather than a list.
        assertEquals("{}", call(page, "step", "getSportStepByDate", "{\"date\":\"2000-01-01\"}").getString("result"));
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
        // Two days from yesterday also cover today, but only today has steps, so the list holds
        // only today's entry.
        assertEquals(day, call(page, "step", "getSportStepByStartDateAndDays", "{\"date\":\"" + yesterday + "\",\"days\":2}").getString("result"));
    }

    @Test
    public void anErrorADisposedStreamCannotDeliverGoesToTheHook() {
        ObservableEmitter<?>[] emitter = new ObservableEmitter<?>[1];
        // The emitter is kept while the subscription is disposed, so the stream has no subscriber
        // left to take an error.
        Observable.create(e -> emitter[0] = e).subscribe(v -> { }, e -> { }).dispose();
        IOException late = new IOException("late");
        // An error sent after disposal goes to RxJava's global error handler, whose hook logs it
        // under GlobalHooks with the same throwable instance.
        emitter[0].onError(late);
        assertTrue(ShadowLog.getLogsForTag("GlobalHooks").stream().anyMatch(log -> log.throwable == late));
    }
}
