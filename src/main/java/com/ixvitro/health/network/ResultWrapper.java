/*
 * Holds a message, an integer code and a typed data value, readable only through getters.
 */
package com.ixvitro.health.network;

public class ResultWrapper<T> {
    private String message;
    private int code;
    private T data;

    public String getMessage() {
        return this.message;
    }
    public int getCode() {
        return this.code;
    }
    public T getData() {
        return this.data;
    }
}
