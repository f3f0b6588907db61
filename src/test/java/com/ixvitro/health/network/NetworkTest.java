/*
 * Exercises the app's network layer through UserApiImpl, PubApiImpl, RetrofitManager,
 * ResponseMapper and PersistentCookieJar against the server that TestSupport provides. Most tests
 * first sign in or seed a user on that server. They then issue a call through an Api*Impl with an
 * Answer callback and block in await until a callback flags done. Finally they check the result,
 * the paths the server recorded, and what was stored in preferences and ApplicationEx. Other tests
 * drive HttpCallback.onError, readBodyStream, the Gson mapping and cookie sync directly, without a
 * request.
 */
package com.ixvitro.health.network;

import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.signIn;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.CookieManager;

import com.google.gson.reflect.TypeToken;
import com.ixvitro.health.R;
import com.ixvitro.health.api.http.PubApiImpl;
import com.ixvitro.health.api.http.UserApiImpl;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.entity.request.LoginRequest;
import com.ixvitro.health.entity.request.WeightShareRequest;
import com.ixvitro.health.entity.response.LoginEntity;
import com.ixvitro.health.entity.response.PayResponse;
import com.ixvitro.health.entity.response.UserEntity;
import com.ixvitro.health.entity.response.WeightShareEntity;
import com.ixvitro.health.entity.response.WxPayEntity;
import com.ixvitro.health.network.cookie.PersistentCookieJar;
import com.ixvitro.health.network.cookie.store.MemoryCookieStore;
import com.ixvitro.health.network2.HttpCallback;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.login.LoginDefaultActivity;
import com.ixvitro.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.HttpException;

/** The network layer through the app's Api*Impl, RetrofitManager and HttpCallback against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Robolectric application, used to resolve string resources and to read which activity was
     * started next.
     */
    private Application app;

    /** An HttpCallback that keeps what it got. */
    static class Answer<T> extends HttpCallback<T> {
        T response;
        Throwable error;
        String reason;
        /**
         * Written last in each callback and read by the polling in await; being volatile, it makes
         * the fields written before it visible to the waiting test thread.
         */
        volatile boolean done;

        @Override
        protected void onResponse(T response) {
            this.response = response;
            done = true;
        }

        @Override
        protected void onFailure(Throwable e, String reason) {
            error = e;
            this.reason = reason;
            done = true;
        }

        /**
         * Returns this so a test can chain .response or .error straight after the wait.
         */
        Answer<T> await() throws Exception {
            waitUntil(() -> done);
            return this;
        }
    }

    /**
     * Runs before every test, so each test starts with an activity shown.
     */
    @Before
    public void showScreen() {
        app = RuntimeEnvironment.getApplication();
        // Api*Impl bind their calls to the screen the app is showing.
        Robolectric.buildActivity(LoginDefaultActivity.class).setup();
    }

    /**
     * Counts every silent-login request the server has recorded, not just this test's; tests read
     * it before the call and compare the difference.
     */
    private int silentLogins() {
        return Collections.frequency(server().calls, "/api/user/silencelogin");
    }

    @Test
    public void callSucceedsAndParses() throws Exception {
        ApiServer.User user = signIn("13940400001", 3);
        Answer<UserEntity> answer = new Answer<>();
        UserApiImpl.getInstance().getUserInfo(answer);
        UserEntity entity = answer.await().response;
        // The server reports the user's mobile as the basic-info name, which is why it equals the
        // number signed in with.
        assertEquals("13940400001", entity.getBasicInfo().getName());
        assertEquals(user.registerTime, entity.getBasicInfo().getRegisterTime());
    }

    @Test
    public void expiredAuthIsRefreshedOnceAndTheCallRetried() throws Exception {
        ApiServer.User user = signIn("13940400002", 0);
        String oldAuth = user.auth;
        // Makes the server refuse the auth currently held by this user, so the next call must
        // refresh it.
        server().expireAuth(user.mobile);
        int before = silentLogins();
        Answer<UserEntity> answer = new Answer<>();
        UserApiImpl.getInstance().getUserInfo(answer);
        assertEquals(user.mobile, answer.await().response.getBasicInfo().getName());
        // Exactly one silent login for one expired call.
        assertEquals(before + 1, silentLogins());
        assertNotEquals(oldAuth, user.auth);
        // lastAuth is the auth on the last request the server saw, i.e. the retried getUserInfo.
        assertEquals(user.auth, server().lastAuth); // the retry carries the refreshed auth
        assertEquals(user.auth, PreferenceHelper.getInstance().getString("auth"));
        assertEquals(user.auth2, PreferenceHelper.getInstance().getString("auth2"));
        assertEquals(user.auth, ApplicationEx.getInstance().getAuth());

        // A refresh that brings no new auth: one retry with the old one, then the expiry reaches onFailure.
        server().expireAuth(user.mobile);
        // Replacing auth2 makes the silent login return no new auth, so the retry still carries
        // the expired one.
        PreferenceHelper.getInstance().putString("auth2", "unknown");
        answer = new Answer<>();
        UserApiImpl.getInstance().getUserInfo(answer);
        // The retry fails with code 9 and goes to onFailure. The count below rises by only one
        // more, so the client does not refresh again in a loop.
        assertEquals(9, ((ApiException) answer.await().error).getCode());
        assertEquals(before + 2, silentLogins());
    }

    @Test
    public void reloginCodeLogsOut() throws Exception {
        ApiServer.User user = signIn("13940400003", 0);
        // Gives the "user" key a value so the check below shows that logout removed it.
        PreferenceHelper.getInstance().putString("user", "{}");
        // With the user gone from the server, the next call gets the answer that forces a new
        // login.
        server().users.remove(user.mobile);
        UserApiImpl.getInstance().getUserInfo(new Answer<UserEntity>());
        // One-element array because the lambda cannot assign a local variable; it captures the
        // first started activity seen while polling.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginDefaultActivity.class.getName(), next[0].getComponent().getClassName());
        for (String key : Arrays.asList("isLogin", "auth", "auth2", "user")) {
            assertNull(key, PreferenceHelper.getInstance().getValue(key));
        }
    }

    @Test
    public void businessErrorReachesOnFailureWithTheServersMessage() throws Exception {
        server().seedUser("13940400004", "123456", 0);
        LoginRequest request = new LoginRequest();
        request.setMobile("13940400004");
        request.setPassword("wrong");
        Answer<LoginEntity> answer = new Answer<>();
        UserApiImpl.getInstance().login(request, answer);
        // A business refusal arrives as an ApiException carrying the server's code rather than as
        // a transport error.
        ApiException error = (ApiException) answer.await().error;
        assertEquals(422, error.getCode());
        assertEquals("密码错误", answer.reason);
    }

    @Test
    public void transportErrorsReachOnFailureWithTheirMessages() throws Exception {
        signIn("13940400005", 0);
        // The next getuserinfo request gets HTTP 500, which surfaces as Retrofit's HttpException
        // with the server_exception text.
        server().failOnce("/api/user/getuserinfo", 500);
        Answer<UserEntity> http = new Answer<>();
        UserApiImpl.getInstance().getUserInfo(http);
        assertTrue(http.await().error instanceof HttpException);
        assertEquals(app.getString(R.string.server_exception), http.reason);

        // The share server's host is not known here.
        Answer<WeightShareEntity> unknownHost = new Answer<>();
        // The weight-share call goes to a different host that cannot be resolved in the test, so
        // the failure is UnknownHostException.
        PubApiImpl.getInstance().getWeightShare(new WeightShareRequest(), unknownHost);
        assertTrue(unknownHost.await().error instanceof UnknownHostException);
        assertEquals(app.getString(R.string.unknown_host_exception), unknownHost.reason);

        // A refused connection, and the client's timeout (it waits 40 s), given to the callback as OkHttp gives them.
        Answer<Object> connect = new Answer<>();
        // Called directly because the server cannot produce these failures; each exception type
        // maps to its own resource string.
        connect.onError(new ConnectException());
        assertEquals(app.getString(R.string.connect_exception), connect.reason);
        Answer<Object> timeout = new Answer<>();
        timeout.onError(new SocketTimeoutException());
        assertEquals(app.getString(R.string.socket_timeout_exception), timeout.reason);
    }

    @Test
    public void bodyStreamKeepsACharacterSplitBetweenReads() throws Exception {
        // 2047 single-byte 'a' characters followed by two CJK characters of three UTF-8 bytes
        // each. The first of these occupies bytes 2047 to 2049 and so crosses the 2048-byte mark.
        String text = String.join("", Collections.nCopies(2047, "a")) + "体重";
        assertEquals(text, RetrofitManager.getInstance().readBodyStream(ResponseBody.create(MediaType.parse("text/plain"), text)));
    }

    @Test
    public void payResponseMapsToItsResultOrAnApiException() {
        ResponseMapper<WxPayEntity> mapper = new ResponseMapper<>();
        // TypeToken keeps the generic argument so Gson fills result as a WxPayEntity.
        Type type = new TypeToken<PayResponse<WxPayEntity>>() {}.getType();
        PayResponse<WxPayEntity> paid = RetrofitManager.getInstance().getGson()
                .fromJson("{\"code\":\"0\",\"result\":{\"prepayid\":\"wx1\"}}", type);
        // Code "0" makes the mapper return the result.
        assertEquals("wx1", ((WxPayEntity) mapper.apply(paid)).getPrepayid());
        PayResponse<WxPayEntity> refused = RetrofitManager.getInstance().getGson()
                .fromJson("{\"code\":\"301\",\"errormessage\":\"订单不存在\"}", type);
        try {
            mapper.apply(refused);
            // Outside the catch for ApiException, so a missing exception fails the test.
            throw new AssertionError("no ApiException");
        } catch (ApiException e) {
            // Any other code is thrown as ApiException with the code parsed to an int (here "301"
            // becomes 301) and errormessage kept as the message.
            assertEquals(301, e.getCode());
            assertEquals("订单不存在", e.getErrorMessage());
        }
    }

    @Test
    public void cookiesSyncBetweenOkHttpAndTheWebView() {
        RetrofitManager manager = RetrofitManager.getInstance();
        CookieManager webView = CookieManager.getInstance();
        String page = server().baseUrl() + "icc/index.html";
        // The token cookie is written to the WebView's CookieManager for the page's host.
        manager.setTokenCookie(app, "t1");
        assertTrue(webView.getCookie(page).contains("token=t1"));

        // Copies the WebView cookies into OkHttp's store, wipes the WebView, then writes them
        // back, proving the round trip keeps token=t1.
        manager.loadCookiesFromWebView(app, page);
        webView.removeAllCookie();
        manager.syncCookiesToWebView(app, page);
        assertTrue(webView.getCookie(page).contains("token=t1"));

        // Clears both stores: after it, syncing back restores nothing.
        manager.clearCookies(app);
        assertNull(webView.getCookie(page));
        manager.syncCookiesToWebView(app, page);
        assertNull(webView.getCookie(page));
    }

    @Test
    public void cookieStoreKeepsCookiesByHostAndDropsExpiredOnes() {
        PersistentCookieJar jar = new PersistentCookieJar(server().baseUrl(), new MemoryCookieStore());
        HttpUrl url = HttpUrl.get("http://a.example/x");
        // Max-Age=0 gives a cookie that has already expired, so only "live" may be returned.
        jar.saveFromResponse(url, Arrays.asList(Cookie.parse(url, "live=1"), Cookie.parse(url, "old=1; Max-Age=0")));
        assertEquals(Collections.singletonList("live"), names(jar.loadForRequest(url)));
        // Cookies are kept per host; another host gets none.
        assertTrue(jar.loadForRequest(HttpUrl.get("http://b.example/x")).isEmpty());
    }

    /**
     * Cookie names in the order the jar returned them.
     */
    private static List<String> names(List<Cookie> cookies) {
        List<String> names = new ArrayList<>();
        for (Cookie cookie : cookies) {
            names.add(cookie.name());
        }
        return names;
    }
}
