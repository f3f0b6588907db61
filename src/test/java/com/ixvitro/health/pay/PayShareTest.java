/*
 * Tests the web page bridge's pay and share calls and the WeChat and Weibo entry points. page()
 * signs a user in, opens WebViewActivity on a local asset page and enables pay and share through
 * auth.config. Tests then post bridge calls with postPageCall, run the main looper so the app's
 * dialogs appear, click them, and read the page's answer with answerTo. pick() chooses a payment
 * method, waits on a test-specific condition, then finds that user's order on the server; each
 * test uses its own mobile so the lookup only finds its own order. Alipay hand-off is observed
 * through the log tag PayTask.
 */
package com.ixvitro.health.pay;

import static com.ixvitro.health.TestSupport.postPageCall;
import static com.ixvitro.health.TestSupport.server;
import static com.ixvitro.health.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ixvitro.health.R;
import com.ixvitro.health.TestSupport;
import com.ixvitro.health.share.WeChatControl;
import com.ixvitro.health.share.WeiBoControl;
import com.ixvitro.health.ui.WebViewActivity;
import com.ixvitro.health.wxapi.WXEntryActivity;
import com.ixvitro.stub.ApiServer;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickFragment;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Every test builds its own page or activity.
 */
@RunWith(RobolectricTestRunner.class)
public class PayShareTest {

    /** A page in the page container of a signed-in user, with pay and share registered by auth.config. */
    private static QuickFragment page(String mobile) throws Exception {
        // Signs the user in on the server before the page opens, so pay calls carry a session.
        TestSupport.signIn(mobile, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("bean", new QuickBean("file:///android_asset/examples/index.html"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page container places its QuickFragment in frgContent.
        QuickFragment page = (QuickFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frgContent);
        // Later pay and share calls depend on this config listing them.
        TestSupport.callPage(page, "auth", "config", "{\"jsApiList\":[\"pay\",\"share\"]}");
        return page;
    }

    /** pay.pick: the menu and the user's choice; then the order on the server, the pay server, the pay SDK. */
    private static ApiServer.Order pick(String mobile, int choice, Callable<Boolean> end) throws Exception {
        // Runs queued main-thread work so the menu posted by the pay call is showing.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 is WeChat and item 1 is Alipay; choice indexes the tests pass follow this order.
        assertArrayEquals(new CharSequence[]{"微信", "支付宝"}, shadowOf(menu).getItems());
        shadowOf(menu).clickOnItem(choice);
        // The condition marks when the chosen path has gone far enough, e.g. a PayTask log entry
        // or a toast.
        waitUntil(end);
        // First order on the server for this mobile; null when none was created.
        for (ApiServer.Order order : server().orders) {
            if (order.mobile.equals(mobile)) {
                return order;
            }
        }
        return null;
    }

    private static String toast(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The order string the Alipay SDK was handed (the pay server's, made for the order). */
    private static String alipayOrder() {
        // Message of the first PayTask log entry; callers wait for or expect at least one.
        return ShadowLog.getLogsForTag("PayTask").get(0).msg;
    }

    @Test
    public void pickAliPayCreatesTheOrderAndUnpaidReachesThePageAsFailure() throws Exception {
        QuickFragment page = page("13970900001");
        // postPageCall returns the callback id that answerTo later matches.
        String id = postPageCall(page, "pay", "pick", "{\"amount\":1999}");
        ApiServer.Order order = pick("13970900001", 1, () -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
        // Choosing item 1 records paymentMethod 2. The order keeps the amount in cents as sent,
        // and category 1.
        assertEquals(2, order.paymentMethod);
        assertEquals(1999, order.amount);
        assertEquals(1, order.category);
        // The amount in cents becomes yuan in the order string: 1999 gives total_amount=19.99,
        // next to the server's order number.
        assertTrue(alipayOrder(), alipayOrder().contains("out_trade_no=" + order.orderNo + "&total_amount=19.99&"));
        String answer = TestSupport.answerTo(page, id);
        // The page is answered with code 0 and the unavailable-Alipay message, i.e. a failure
        // still answered normally.
        assertTrue(answer, answer.contains("\"code\":0") && answer.contains("支付宝不可用"));
    }

    @Test
    public void aCancelledMenuLeavesTheNextPickItsAnswer() throws Exception {
        QuickFragment page = page("13970900006");
        postPageCall(page, "pay", "pick", "{\"amount\":700}");
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the menu leaves the first call unanswered; the next pick must still get its
        // own answer.
        ShadowDialog.getLatestDialog().onBackPressed();
        String id = postPageCall(page, "pay", "pick", "{\"amount\":1999}");
        pick("13970900006", 1, () -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
        assertTrue(TestSupport.answerTo(page, id).contains("支付宝不可用"));
    }

    @Test
    public void payAnOrderAsksThePayServerAlone() throws Exception {
        QuickFragment page = page("13970900004");
        // Order count before, to show that paying a known orderId creates no order.
        int orders = server().orders.size();
        String id = postPageCall(page, "pay", "pay", "{\"orderId\":\"A1\",\"amount\":990,\"paymentMethod\":2}");
        assertTrue(TestSupport.answerTo(page, id).contains("支付宝不可用"));
        // 990 cents is written as 9.90, with the trailing zero kept.
        assertTrue(alipayOrder().contains("out_trade_no=A1&total_amount=9.90&"));
        assertEquals(orders, server().orders.size());
    }

    @Test
    public void aFailedOrderOrPaymentIsAnsweredAsAFailure() throws Exception {
        QuickFragment page = page("13970900005");
        String serverError = toast(R.string.server_exception);
        for (String method : new String[] {"1", "2"}) { // without an order id the pay server refuses
            String answer = TestSupport.answerTo(page, postPageCall(page, "pay", "pay", "{\"amount\":990,\"paymentMethod\":" + method + "}"));
            assertTrue(answer, answer.contains("\"code\":0") && answer.contains(serverError));
        }
        // The next createorder request fails, so pick finds no order.
        server().failOnce("/api/order/createorder", 500);
        String id = postPageCall(page, "pay", "pick", "{\"amount\":990}");
        // Waits until the web view has loaded the answer URL for this callback id, since no order
        // appears on the server.
        assertNull(pick("13970900005", 1, () -> shadowOf(page.getQuickWebView()).getLastLoadedUrl().contains("\"callbackId\":\"" + id + "\"")));
        assertTrue(shadowOf(page.getQuickWebView()).getLastLoadedUrl().contains(serverError));
    }

    @Test
    public void pickWeChatWithoutWeChatSendsNothing() throws Exception {
        QuickFragment page = page("13970900002");
        postPageCall(page, "pay", "pick", "{\"amount\":500}");
        String noWeChat = toast(R.string.tip_no_weChat_pay);
        // Choosing item 0 records paymentMethod 1 and ends with the no-WeChat toast.
        assertEquals(1, pick("13970900002", 0, () -> noWeChat.equals(ShadowToast.getTextOfLatestToast())).paymentMethod);
        // No activity was started, so nothing went to WeChat.
        assertNull(shadowOf(page.getActivity()).getNextStartedActivity());
    }

    @Test
    public void shareWithoutDataOrWithoutWeChat() throws Exception {
        QuickFragment page = page("13970900003");
        // Empty share data; tapping the WeChat item only shows a toast.
        postPageCall(page, "share", "share", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx).performClick();
        assertEquals("分享数据为空", ShadowToast.getTextOfLatestToast());
        postPageCall(page, "share", "share", "{\"type\":\"url\",\"url\":\"http://h5.example/a\",\"title\":\"体重\",\"desc\":\"d\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // With data but without WeChat installed, the group share shows the no-WeChat toast and
        // closes the sheet.
        sheet.findViewById(R.id.ll_wxgroup).performClick();
        assertEquals(toast(R.string.tip_no_weChat), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void weChatEntryShowsTheAnswer() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Without WeChat the send button shows the no-WeChat toast.
        entry.findViewById(R.id.send_text).performClick();
        assertEquals(toast(R.string.tip_no_weChat), ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // Each response errCode maps to its own toast: OK to errcode_success, user cancel to
        // errcode_cancel.
        entry.onResp(resp);
        assertEquals(toast(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals(toast(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboWithoutTheAppOrWithoutToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the Weibo package installed, only the no-Weibo toast is shown.
        WeiBoControl.getInstance(activity).sendTextMessage("今日体重", "体重", "http://h5.example/a");
        assertEquals(toast(R.string.tip_no_weiBo), ShadowToast.getTextOfLatestToast());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing the package lets the app start authorization, which yields no token, so
        // nothing is logged under WbShareHandler.
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        WeiBoControl.getInstance(activity).sendTextMessage("今日体重", "体重", "http://h5.example/a");
        assertTrue(ShadowToast.showedToast("正在授权"));
        assertEquals("微博授权不可用", ShadowToast.getTextOfLatestToast()); // the sign-in stand-in grants no token
        assertTrue(ShadowLog.getLogsForTag("WbShareHandler").isEmpty()); // nothing shared
    }
}
