/*
 * Singleton wrapper that sends PayApi requests and attaches the caller's Observer. createOrder
 * goes through the inherited patchRetry. wxPay first maps the PayResponse wrapper to its
 * WxPayEntity with ResponseMapper. Both payment calls bind to the current activity until its
 * DESTROY event before subscribing.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.network.BaseApi;
import com.ixvitro.health.network.ResponseMapper;
import com.ixvitro.health.network.RetrofitManager;
import com.ixvitro.health.entity.request.CreateOrderRequest;
import com.ixvitro.health.entity.response.OrderEntity;
import com.ixvitro.health.entity.response.PayResponse;
import com.ixvitro.health.entity.response.WxPayEntity;
import com.quick.core.baseapp.baseactivity.RxAppCompatActivity;
import com.quick.core.util.app.AppManager;
import com.quick.core.util.rx.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class PayApiImpl extends BaseApi {

    /**
     * Obtained from RetrofitManager once in the private constructor and reused for every call.
     */
    private PayApi payApi;

    private static PayApiImpl instance;

    private PayApiImpl() {
        payApi = RetrofitManager.getInstance().create(PayApi.class);
    }

    /**
     * Creates the instance lazily; synchronized keeps two threads from each creating one on first
     * use.
     */
    public static synchronized PayApiImpl getInstance() {
        if (instance == null) {
            instance = new PayApiImpl();
        }
        return instance;
    }

    public void createOrder(CreateOrderRequest request, Observer<OrderEntity> observer) {
        Observable<OrderEntity> observable = payApi.createOrder(request);

        patchRetry(observable, observer);

    }

    public void wxPay(String orderId,
                      long amount, Observer<WxPayEntity> observer) {
        // The current activity must be an RxAppCompatActivity, or the cast throws
        // ClassCastException.
        RxAppCompatActivity activity = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();
        Observable<PayResponse<WxPayEntity>> observable = payApi.wxPay(orderId, amount);

        // Mapping happens before binding, so the observer receives WxPayEntity rather than the
        // wrapper.
        observable.map(new ResponseMapper<WxPayEntity>())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);

    }

    public void aliPay(String orderId,
                       long amount, Observer<String> observer) {
        RxAppCompatActivity activity = (RxAppCompatActivity) AppManager.getInstance().getCurrentActivity();
        Observable<String> observable = payApi.aliPay(orderId, amount);

        observable.compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(observer);

    }

}
