/*
 * Starts WeChat or Alipay payments for web pages through the bridge name "pay" and reports the
 * outcome through the page's Callback. Results do not come back from the HTTP calls directly:
 * failures are posted on RxBus as a PairBean, and the subscribers set up in pay and pick turn a
 * PairBean into applySuccess or applyFail. pay uses an order ID supplied by the page, while pick
 * shows a menu, creates an order on the server and then requests payment data for it. The four
 * private helpers hand the server's payment data to the WeChat or Alipay controls.
 */
package com.ixvitro.health.api.h5;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.ixvitro.health.api.http.PayApiImpl;
import com.ixvitro.health.common.Constants;
import com.ixvitro.health.network2.HttpCallback;
import com.ixvitro.health.entity.request.CreateOrderRequest;
import com.ixvitro.health.entity.response.OrderEntity;
import com.ixvitro.health.entity.response.WxPayEntity;
import com.ixvitro.health.model.PairBean;
import com.ixvitro.health.pay.AliPayControl;
import com.ixvitro.health.rx.RxBus;
import com.ixvitro.health.share.WeChatControl;
import com.quick.core.util.common.DialogUtil;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class PayApi implements IBridgeImpl {

    public static String RegisterName = "pay";

    /**
     * 微信支付和支付宝，通过后台
     * 选择支付
     */
    public static void pay(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        final Activity activity = webLoader.getPageControl().getActivity();

        // optString and optLong give an empty string and 0 when the keys are absent, and those
        // values are passed on unchanged.
        final String orderId = reqData.optString("orderId");
        long amount = reqData.optLong("amount");
        // optInt returns 0 when absent; a value matching neither pay way starts no payment call.
        int paymentMethod = reqData.optInt("paymentMethod");

        //微信支付
        if (paymentMethod == Constants.PayWay.PAY_WX) {
            wxPay(activity, orderId, amount);
        } else if (paymentMethod == Constants.PayWay.PAY_ALI) {
            aliPay(activity, orderId, amount);
        }

        // SUCCESS maps to applySuccess; any other code maps to applyFail with the label as
        // message.
        Disposable disposable = RxBus.getInstance()
                .subscribe2(PairBean.class, new Consumer<PairBean>() {
                    @Override
                    public void accept(PairBean result) throws Exception {
                        if (result.getNumber() == Constants.ResultCode.SUCCESS) {
                            callback.applySuccess();
                        } else {
                            callback.applyFail(result.getLabel());
                        }
                        // Removes every disposable tied to this activity after the first result,
                        // so later PairBeans do not answer the same Callback again.
                        RxBus.getInstance().removeDisposables(activity);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.applyFail(throwable.getMessage());
                        RxBus.getInstance().removeDisposables(activity);
                    }
                });
        // Ties the subscription to the activity so it is released with the activity's other
        // disposables.
        RxBus.getInstance().addDisposable(activity, disposable);
    }

    /**
     * 微信支付和支付宝支付
     * 选择支付，但是先生成订单，然后再提起支付
     */
    public static void pick(IQuickFragment webLoader, WebView wv, JSONObject reqData, final Callback callback) {
        final Activity activity = webLoader.getPageControl().getActivity();

        long amount = reqData.optLong("amount");

        // A one-element array lets the consumers reach their own subscription, which is only
        // assigned after they are built.
        final Disposable[] disposable = new Disposable[1];
        disposable[0] = RxBus.getInstance()
                .subscribe2(PairBean.class, new Consumer<PairBean>() {
                    @Override
                    public void accept(PairBean result) throws Exception {
                        if (result.getNumber() == Constants.ResultCode.SUCCESS) {
                            callback.applySuccess();
                        } else {
                            callback.applyFail(result.getLabel());
                        }
                        // Only this subscription is disposed, unlike pay, which removes all of the
                        // activity's disposables.
                        disposable[0].dispose();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.applyFail(throwable.getMessage());
                        disposable[0].dispose();
                    }
                });
        // Also stored under the activity, so it is released if the activity's disposables are
        // removed first.
        RxBus.getInstance().addDisposable(activity, disposable[0]);

        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        createOrderRequest.setAmount(amount);
        // The order category is fixed at 1 for this flow.
        createOrderRequest.setCategory(1);

        // The subscription exists before the menu opens, so a result posted right after a choice
        // is not missed; nothing is requested until an item is picked.
        DialogUtil.showMenuDialog(activity, "选择支付方式", true, new String[]{"微信", "支付宝"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Indexes 0 and 1 follow the order of the menu labels; the payment method is set
                // on the shared request before the order is created.
                switch (i) {
                    case 0: {//微信
                        createOrderRequest.setPaymentMethod(Constants.PayWay.PAY_WX);
                        wxPay(activity, createOrderRequest);
                        break;
                    }
                    case 1: {//支付宝
                        createOrderRequest.setPaymentMethod(Constants.PayWay.PAY_ALI);
                        aliPay(activity, createOrderRequest);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Asks the server for WeChat payment data for an existing order and hands it to the WeChat
     * control; errors become a FAIL PairBean for the subscriber.
     */
    private static void wxPay(final Activity activity, String orderNo, final long amount) {
        PayApiImpl.getInstance().wxPay(orderNo, amount, new HttpCallback<WxPayEntity>() {
            @Override
            protected void onResponse(WxPayEntity response) {
                WeChatControl.getInstance(activity).pay(response);
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                //支付出错
                RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
            }
        });
    }

    /**
     * Same flow as the WeChat helper, but the server returns a string that is passed to the Alipay
     * control.
     */
    private static void aliPay(final Activity activity, String orderNo, final long amount) {
        PayApiImpl.getInstance().aliPay(orderNo, amount, new HttpCallback<String>() {
            @Override
            protected void onResponse(String response) {
                AliPayControl.getInstance().payV2(activity, response);
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                //支付出错
                RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
            }
        });
    }

    /**
     * Two chained requests: create the order, then request WeChat payment data with the new order
     * number.
     */
    private static void wxPay(final Activity activity, final CreateOrderRequest createOrderRequest) {
        PayApiImpl.getInstance().createOrder(createOrderRequest, new HttpCallback<OrderEntity>() {
            @Override
            protected void onResponse(OrderEntity response) {
                // The amount comes from the request object, not from the order response.
                PayApiImpl.getInstance().wxPay(response.getOrderNo(), createOrderRequest.getAmount(), new HttpCallback<WxPayEntity>() {
                    @Override
                    protected void onResponse(WxPayEntity response) {
                        WeChatControl.getInstance(activity).pay(response);
                    }

                    @Override
                    protected void onFailure(Throwable e, String errorMsg) {
                        //支付出错
                        RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
                    }
                });
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                //生成订单出错
                RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
            }
        });
    }

    /**
     * Alipay form of the chained flow; either request failing posts a FAIL PairBean, so the page
     * Callback still gets an answer.
     */
    private static void aliPay(final Activity activity, final CreateOrderRequest createOrderRequest) {
        PayApiImpl.getInstance().createOrder(createOrderRequest, new HttpCallback<OrderEntity>() {
            @Override
            protected void onResponse(OrderEntity response) {
                PayApiImpl.getInstance().aliPay(response.getOrderNo(), createOrderRequest.getAmount(), new HttpCallback<String>() {
                    @Override
                    protected void onResponse(String response) {
                        AliPayControl.getInstance().payV2(activity, response);
                    }

                    @Override
                    protected void onFailure(Throwable e, String errorMsg) {
                        //支付出错
                        RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
                    }
                });
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg) {
                //生成订单出错
                RxBus.getInstance().post(new PairBean(Constants.ResultCode.FAIL, errorMsg));
            }
        });
    }


    /**
     * Format strings whose %s slot takes the order ID.
     */
    private static String PAY_URL_WX = "https://pub.health-app.example/php/wx/pay.php?orderId=%s";
    private static String PAY_URL_ALI = "https://pub.health-app.example/wx/alipay.php?orderId=%s";

}
