package com.ixvitro.health.entity.response;

/**
 * Answer of the pay server: code "0" is success and result the payment data.
 */
public class PayResponse<T> {
    private String code;
    private String errormessage;
    private T result;

    public String getCode() {
        return code;
    }

    public String getErrormessage() {
        return errormessage;
    }

    public T getResult() {
        return result;
    }
}
