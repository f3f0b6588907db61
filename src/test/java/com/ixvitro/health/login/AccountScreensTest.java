/*
 * Walks the account screens as a user would. Each step builds the activity from the intent the
 * previous screen started, types into fields and clicks, and next() waits for the app to start the
 * expected activity, often after a server round trip. The tests cover login and what it stores in
 * PreferenceHelper, sign-up and password reset using SMS codes read back from the server, the
 * terms page, logout, phone-number grouping, and the toast of each input check.
 */
package com.ixvitro.health.login;

import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.signIn;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixvitro.health.R;
import com.ixvitro.health.common.ApplicationEx;
import com.ixvitro.health.common.Config;
import com.ixvitro.health.common.LoginUtil;
import com.ixvitro.health.entity.response.LoginEntity;
import com.ixvitro.health.prefs.PreferenceHelper;
import com.ixvitro.health.ui.WebViewActivity;
import com.ixvitro.health.ui.login.CreatePwdActivity;
import com.ixvitro.health.ui.login.ForgetPwdActivity;
import com.ixvitro.health.ui.login.InputNameActivity;
import com.ixvitro.health.ui.login.InputPhoneNumActivity;
import com.ixvitro.health.ui.login.InputSmsCodeActivity;
import com.ixvitro.health.ui.login.LoginActivity;
import com.ixvitro.health.ui.login.LoginDefaultActivity;
import com.ixvitro.health.ui.main.MainActivity;
import com.ixvitro.stub.ApiServer;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * This is the preference store the app writes the session to; the tests read keys such as
     * auth, auth2, isLogin and user from it.
     */
    private final PreferenceHelper prefs = PreferenceHelper.getInstance();

    @Test
    public void loginKeepsTokensAndUserAndOpensMainOnAClearedStack() throws Exception {
        ApiServer.User user = server().seedUser("13950050001", "secret1", 3);
        // The test starts from the default login screen, so the login screen is reached through
        // the intent its button starts.
        click(open(LoginDefaultActivity.class, null), R.id.login);
        Activity login = open(LoginActivity.class, next(LoginActivity.class));
        type(login, R.id.phoneNum, "13950050001");
        type(login, R.id.pwd, "secret1");
        click(login, R.id.login);
        // Main opens on a new, cleared task, so going back from it cannot return to the login
        // screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(MainActivity.class).getFlags());
        // The token is held both in the application object and in preferences, with auth2, the
        // login flag and the user's registration time stored beside it.
        assertEquals(user.auth, ApplicationEx.getInstance().getAuth());
        assertEquals(user.auth, prefs.getString("auth"));
        assertEquals(user.auth2, prefs.getString("auth2"));
        assertTrue(prefs.getBoolean("isLogin"));
        assertEquals(user.registerTime, prefs.getObject("user", LoginEntity.class).getUserInfo().getRegisterTime());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        server().seedUser("13950050002", "secret1", 3);
        Activity login = open(LoginActivity.class, null);
        type(login, R.id.phoneNum, "13950050002");
        type(login, R.id.pwd, "secret2");
        click(login, R.id.login);
        // The toast text comes from the server's reply, so the test waits for it. No activity may
        // start, and the login flag stays false.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(prefs.getBoolean("isLogin"));
    }

    @Test
    public void signUpOpensTheRegistrationPageWithTheMaskedPhoneAsName() throws Exception {
        click(open(LoginDefaultActivity.class, null), R.id.createAccount);
        signUpFromThePhoneStep("13950050003");
        Intent page = next(WebViewActivity.class);
        // Sign-up ends on the registration page, loaded in the page container.
        assertEquals(Config.getH5PageUrl() + "reg/index", ((QuickBean) page.getSerializableExtra("bean")).pageUrl);
        ApiServer.User user = server().users.get("13950050003");
        // With no nickname given, the name is the phone number with its middle four digits masked:
        // 13950050003 becomes 139****0003.
        assertEquals("139****0003", user.name);
        assertEquals("secret1", user.password);
    }

    @Test
    public void signUpFromTheNicknameStepKeepsTheNickname() throws Exception {
        // When sign-up starts at the nickname step, the name typed there must end up on the
        // account created after the phone and code steps.
        Activity name = open(InputNameActivity.class, null);
        type(name, R.id.name, "小林");
        click(name, R.id.next);
        signUpFromThePhoneStep("13950050008");
        next(WebViewActivity.class);
        assertEquals("小林", server().users.get("13950050008").name);
    }

    @Test
    public void passwordResetThenLoginWithTheNewPassword() throws Exception {
        server().seedUser("13950050004", "secret1", 3);
        click(open(LoginActivity.class, null), R.id.forgetPwd);
        Activity forget = open(ForgetPwdActivity.class, next(ForgetPwdActivity.class));
        type(forget, R.id.phoneNum, "13950050004");
        click(forget, R.id.next);
        Activity sms = open(InputSmsCodeActivity.class, next(InputSmsCodeActivity.class));
        type(sms, R.id.smsCode, server().lastCode("13950050004", 2));
        click(sms, R.id.next);
        Activity create = open(CreatePwdActivity.class, next(CreatePwdActivity.class));
        type(create, R.id.pwd, "secret2");
        click(create, R.id.next);
        // After the new password is saved, the flow returns to the login screen, where only the
        // new password is tried.
        Activity login = open(LoginActivity.class, next(LoginActivity.class));
        type(login, R.id.phoneNum, "13950050004");
        type(login, R.id.pwd, "secret2");
        click(login, R.id.login);
        next(MainActivity.class);
    }

    @Test
    public void termsOpenTheManualInThePageContainer() throws Exception {
        click(open(LoginDefaultActivity.class, null), R.id.moreTip);
        WebViewActivity container = open(WebViewActivity.class, next(WebViewActivity.class));
        QuickFragment page = (QuickFragment) container.getSupportFragmentManager().findFragmentById(R.id.frgContent);
        // The terms link loads the manual URL in the web view of the container's page fragment.
        assertEquals("https://h5.app.example/#/manual", shadowOf(page.getQuickWebView()).getLastLoadedUrl());
    }

    @Test
    public void logoutFinishesEveryActivityAndRemovesOnlyTheSessionKeys() throws Exception {
        signIn("13950050005", 3);
        // A stored user and a phone number are added so the test can tell the session keys, which
        // logout removes, from phone_num, which it keeps.
        prefs.putObject("user", new LoginEntity());
        prefs.putString("phone_num", "13950050005");
        Activity first = open(LoginDefaultActivity.class, null);
        Activity second = open(LoginActivity.class, null);
        // Logging out from the second activity must also finish the first one, which is still
        // open.
        LoginUtil.getInstance().logout(second);
        assertTrue(first.isFinishing() && second.isFinishing());
        for (String key : new String[] {"isLogin", "auth", "auth2", "user"}) {
            assertNull(key, prefs.getValue(key));
        }
        assertEquals("13950050005", prefs.getString("phone_num"));
        // Afterwards the default login screen starts with CLEAR_TOP and NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next(LoginDefaultActivity.class).getFlags());
    }

    @Test
    public void phoneNumberIsGrouped344WhileTypingAndDeleting() {
        // Both screens that have a phone field must format it the same way.
        for (Class<? extends Activity> screen : Arrays.asList(InputPhoneNumActivity.class, LoginActivity.class)) {
            EditText phone = open(screen, null).findViewById(R.id.phoneNum);
            for (char digit : "13950050006".toCharArray()) {
                // Appending one digit at a time runs the formatter after each keystroke rather
                // than once on a whole number.
                phone.getText().append(digit);
            }
            assertEquals("139 5005 0006", phone.getText().toString());
            // Each round deletes four characters from the end. The 13 characters of 139 5005 0006,
            // less four, leave 139 5005 and a space; the expected 139 5005 shows the trailing
            // space is dropped. Four more deletions leave 139.
            for (String left : new String[] {"139 5005", "139"}) {
                for (int i = 0; i < 4; i++) {
                    phone.getText().delete(phone.length() - 1, phone.length());
                }
                assertEquals(left, phone.getText().toString());
            }
        }
    }

    @Test
    public void eachInputCheckRefusesWithItsToast() {
        Activity login = open(LoginActivity.class, null);
        // The checks run in order and each one blocks the login: an empty phone, then a number
        // starting with 12 that fails the format check, then an empty password.
        refused(login, R.id.login, "手机号不能为空");
        type(login, R.id.phoneNum, "12950050007");
        refused(login, R.id.login, "请填写正确的手机号码");
        type(login, R.id.phoneNum, "13950050007");
        refused(login, R.id.login, "密码不能为空");
        Activity phone = open(InputPhoneNumActivity.class, null);
        type(phone, R.id.phoneNum, "13950050007");
        // Five characters is one short of the six-character minimum that the toast names.
        type(phone, R.id.pwd, "12345");
        refused(phone, R.id.next, "密码长度至少为6个字符");
        // A fresh code screen with an empty field is refused as well.
        refused(open(InputSmsCodeActivity.class, null), R.id.next, "短信验证码不能为空");
    }

    /** The phone screen just started, and the code screen: sign-up with password secret1, up to the registration. */
    private static void signUpFromThePhoneStep(String mobile) throws Exception {
        Activity phone = open(InputPhoneNumActivity.class, next(InputPhoneNumActivity.class));
        type(phone, R.id.phoneNum, mobile);
        type(phone, R.id.pwd, "secret1");
        click(phone, R.id.next);
        Activity sms = open(InputSmsCodeActivity.class, next(InputSmsCodeActivity.class));
        type(sms, R.id.smsCode, server().lastCode(mobile, 1));
        click(sms, R.id.next);
    }

    private static void refused(Activity screen, int button, String toast) {
        click(screen, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The next activity the app starts (after the server's answer, if any), checked to be of that class. */
    private static Intent next(Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so each check sees only
        // activities started since the previous one.
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The intent names its target by component, so the test compares class names.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }
}
