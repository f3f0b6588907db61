/*
 * Retrofit interface for the payment flow: creating an order on the base API path, then requesting
 * wxPay or aliPay data for that order id and amount. The two payment calls use absolute URLs,
 * which Retrofit sends as given instead of resolving them against the base URL. wxPay wraps its
 * entity in a PayResponse, while aliPay returns a plain string.
 */
package com.ixvitro.health.api.http;

import com.ixvitro.health.entity.request.CreateOrderRequest;
import com.ixvitro.health.entity.response.OrderEntity;
import com.ixvitro.health.entity.response.PayResponse;
import com.ixvitro.health.entity.response.WxPayEntity;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PayApi {
    /**
     * 创建订单
     *
     * @param request
     * @return
     */
    @POST("api/order/createorder")
    Observable<OrderEntity> createOrder(@Body CreateOrderRequest request);

    /**
     * 微信支付
     *
     * @param orderId
     * @param amount
     * @return
     */
    @GET("https://pub.app.example/php/wx/pay.php")
    Observable<PayResponse<WxPayEntity>> wxPay(@Query("orderId") String orderId,
                                               @Query("amount") long amount);

    /**
     * 支付宝支付
     *
     * @param orderId
     * @param amount
     * @return
     */
    @GET("https://pub.app.example/php/wx/alipay.php")
    Observable<String> aliPay(@Query("orderId") String orderId,
                              @Query("amount") long amount);

}
