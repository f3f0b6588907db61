/*
 * Answer of order creation: BaseResponse's status plus the number of the new order.
 */
package com.ixvitro.health.entity.response;

public class OrderEntity extends BaseResponse {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }
}
