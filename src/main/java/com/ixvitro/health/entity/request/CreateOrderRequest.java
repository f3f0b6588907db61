/*
 * Body of the create-order call: the order's amount, category and payment method, sent next to
 * BaseRequest's head with its tokens.
 */
package com.ixvitro.health.entity.request;

/**
 * paymentMethod 1: WeChat, 2: Alipay.
 */
public class CreateOrderRequest extends BaseRequest {
    private long amount;
    private int category;
    /**
     * Left unset it is 0 and is still sent, which names neither payment method.
     */
    private int paymentMethod;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }
}
